package com.obmebex.gdx.service;

/** Optional page tracking; callers skip it when no platform serves it. */
public interface AnalyticsPlugin {

    void trackPage(String page);
}
