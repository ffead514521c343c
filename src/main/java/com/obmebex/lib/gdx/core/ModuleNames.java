/*
 * Lists module names as plain lowercase strings with no logic. Five of them ("english", "math",
 * "zhstory", "assessment", "write") equal AppIdRegistry's subject keys, which have package and
 * bundle entries. Any other name, such as "matown", gets null from those getters.
 */
package com.obmebex.lib.gdx.core;

/**
 * 该类将应用程序各个模块的名字一一列出。
 */
public class ModuleNames {

    /**
     * 核心模块
     */
    public static final String MODULE_CORE = "core";

    /**
     * 音频模块
     */
    public static final String MODULE_AUDIO = "audio";

    /**
     * 书籍模块
     */
    public static final String MODULE_BOOK = "book";

    /**
     * 视频模块
     */
    public static final String MODULE_VIDEO = "video";

    /**
     * 学院模块
     */
    public static final String MODULE_ACADEMY = "academy";

    /**
     * 评估模块
     */
    public static final String MODULE_ASSESSMENT = "assessment";

    /**
     * 英语模块
     */
    public static final String MODULE_ENGLISH = "english";

    /**
     * 数学模块
     */
    public static final String MODULE_MATH = "math";

    /**
     * 国学课程模块
     */
    public static final String MODULE_ZHCOURSE = "zhcourse";

    /**
     * 国学故事模块
     */
    public static final String MODULE_ZHSTORY = "zhstory";

    /**
     * 识字模块
     */
    public static final String MODULE_WRITE = "write";

    /**
     * 国学僵尸模块
     */
    public static final String MODULE_ZHZOMBIE = "zhzombie";

    /**
     * 数学王国模块
     */
    public static final String MODULE_MATOWN = "matown";

    /**
     * 中文拼音
     */
    public static final String MODULE_ZHPINYIN = "zhpinyin";

    /**
     * This and the next two constants follow the same pattern: the value is the lowercase form of
     * the constant name's suffix.
     */
    public static final String MODULE_ENPIRATE = "enpirate";

    public static final String MODULE_CCJUMP = "ccjump";

    public static final String MODULE_CCMOUNTAIN = "ccmountain";

}
