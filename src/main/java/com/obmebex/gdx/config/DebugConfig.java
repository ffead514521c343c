/*
 * A single static logging switch, false unless some code assigns it.
 */
package com.obmebex.gdx.config;

public class DebugConfig {

    public static boolean ENABLE_LOG = false;
}
