package com.obmebex.gdx.config;

/**
 * Debug mode that the parental gate toggles at run time.
 */
public class DebugSettings {

    public static boolean enabled = false;
}
