package com.obmebex.gdx.service;

/** Optional event log; callers skip it when no platform serves it. */
public interface StatsPlugin {

    void log(String event);
}
