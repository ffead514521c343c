/*
 * Global flags for debugging, logging, tracing and profiling. Each starts false and is not final,
 * so any code may change it at run time. Several names differ only in spelling or case, such as
 * DEBUG, debug and debugMode. They are separate fields, and setting one leaves the others as they
 * were.
 */
package com.obmebex.gdx.config;

/**
 * Debug and log switches of the engine, all off in a release build.
 */
public class GameConfig {

    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean debugMode = false;
    public static boolean debugTouch = false;
    public static boolean debugLog = false;

    public static boolean LOG_DEBUG = false;
    public static boolean logDebug = false;
    public static boolean LOG_ERROR = false;
    public static boolean LOG_ERRORS = false;
    public static boolean logError = false;
    public static boolean LOG_INTERRUPTS = false;
    public static boolean LOG_LAUNCH = false;
    public static boolean LOG_REGION = false;
    public static boolean LOG_TIMING = false;

    public static boolean TRACE = false;
    public static boolean TRACE_AUDIO = false;
    public static boolean VERBOSE = false;
    public static boolean VERBOSE_ASSET = false;

    public static boolean profileAssets = false;
    public static boolean profileAnimation = false;
}
