/*
 * Short code strings kept as constants with no logic. Most are three uppercase letters. A few add
 * a digit (HUI2, NAX2), and Q00 to Q05 run in sequence.
 */
package com.obmebex.lib.gdx.core;

/**
 * 不同模块包括每个模块的付款系统内部使用的模块代码。
 */
public class ProductCodes {

    public static final String CODE_OTR = "OTR";

    public static final String CODE_AMN = "AMN";

    public static final String CODE_APE = "APE";

    public static final String CODE_BAU = "BAU";

    public static final String CODE_BBK = "BBK";

    public static final String CODE_DEV = "DEV";

    public static final String CODE_DSL = "DSL";

    public static final String CODE_GOE = "GOE";

    public static final String CODE_HUI = "HUI";

    public static final String CODE_HUI2 = "HUI2";

    public static final String CODE_NAX = "NAX";

    public static final String CODE_NAX2 = "NAX2";

    /**
     * Holds the same "APE" string as CODE_APE, so equals cannot tell the two constants apart.
     */
    public static final String CODE_APE_ALT = "APE";

    public static final String CODE_OPO = "OPO";

    public static final String CODE_QIU = "QIU";

    public static final String CODE_TRN = "TRN";

    public static final String CODE_VIO = "VIO";

    public static final String CODE_WAA = "WAA";

    public static final String CODE_XII = "XII";

    public static final String CODE_XIE = "XIE";

    public static final String CODE_SES = "SES";

    public static final String CODE_SAG = "SAG";

    public static final String CODE_Q00 = "Q00";

    public static final String CODE_Q01 = "Q01";

    public static final String CODE_Q02 = "Q02";

    public static final String CODE_Q03 = "Q03";

    public static final String CODE_Q04 = "Q04";

    public static final String CODE_Q05 = "Q05";

}
