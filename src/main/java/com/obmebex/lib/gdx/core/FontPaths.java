package com.obmebex.lib.gdx.core;

/**
 * 字体路径
 */
public class FontPaths {

    /**
     * 字体路径 - Century Gothic
     */
    public static final String FONT_CENTURY_GOTHIC = "shared/font/century_gothic.ttf";

    /**
     * 字体路径 - Source Sans Pro
     */
    public static final String FONT_SOURCE_SANS_PRO = "shared/font/source_sans_pro_regular.ttf";

    /**
     * 字体路径 - Arial
     */
    public static final String FONT_ARIAL = "shared/font/arial.ttf";

    /**
     * 字体路径 - Source Han Sans
     */
    public static final String FONT_SOURCE_HAN_SANS = "shared/font/source_han_sans_regular.ttf";

    /**
     * 字体路径 - Source Han Sans Light
     */
    public static final String FONT_SOURCE_HAN_SANS_LIGHT = "shared/font/source_han_sans_light.ttf";

}
