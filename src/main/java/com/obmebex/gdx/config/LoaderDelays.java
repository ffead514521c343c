package com.obmebex.gdx.config;

/**
 * Test throttles: extra loading delays in milliseconds and the share of drag events dropped.
 */
public class LoaderDelays {

    public static long spineLoadDelay = 0;

    public static long textureLoadDelay = 0;

    public static float dragSkipRate = 0f;
}
