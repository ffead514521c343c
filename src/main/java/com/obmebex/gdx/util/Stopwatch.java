/*
 * Measures wall-clock milliseconds since the last start(); before start is called, it counts from
 * the epoch.
 */
package com.obmebex.gdx.util;

public class Stopwatch {

    private long startTime;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Milliseconds since start().
     */
    public long getElapsed() {
        return System.currentTimeMillis() - startTime;
    }
}
