package com.obmebex.gdx.service;

/** Optional screen tracking; callers skip it when no platform serves it. */
public interface ScreenTracker {

    void trackScreen(String screen);
}
