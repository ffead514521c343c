package com.obmebex.gdx.config;

/**
 * What the engine does with an asset that fails to load.
 */
public class ErrorConfig {

    /** A missing image is drawn as a placeholder instead of failing the game. */
    public static boolean USE_PLACEHOLDER = true;

    /** Asset errors are kept in ErrorReporter's list. */
    public static boolean REPORT_ERROR = true;

    /** A missing sound or music counts as played at once. */
    public static boolean REPORT_ERRORS = true;

    public static boolean REPORT_TO_REPORTER = false;

    public static boolean SKIP_TRANSITION = false;
}
