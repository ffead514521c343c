package com.obmebex.gdx.config;

/**
 * Build settings: the debug mode (set by the app at start) and the design size of the worlds.
 */
public class BuildConfig {

    public static boolean DEBUG_MODE = false;

    public static boolean SHOW_DEBUG_INFO = false;

    public static boolean STRICT_MODE = false;

    public static final int DESIGN_WIDTH = 1200;

    public static final int DESIGN_HEIGHT = 800;
}
