package com.obmebex.lms.ccjump;

/**
 * ccjump switches.
 */
public class AppConfig {

    /** A tap on the left or right half picks that side instead of a jump. */
    public static boolean TEST_MODE = false;

    /** With TEST_MODE, taps the right half by itself. */
    public static boolean AUTO_TAP = false;

    /** Refreshes the question bank on every game entry. */
    public static boolean REFRESH_QUESTIONS = false;

    /** The unit standing for a whole grade inside each grade product. */
    public static String bundleUnitId = "bundle";
}
