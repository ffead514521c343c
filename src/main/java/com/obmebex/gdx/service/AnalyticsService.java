package com.obmebex.gdx.service;

/** Optional screen tracking; callers skip it when no platform serves it. */
public interface AnalyticsService {

    void trackScreen(String screen);
}
