/*
 * Keeps the analytics settings it is given (track id, channel, user id and debug level) in a
 * lazily created singleton. It writes each tracked page, screen and event to the Android log under
 * TAG. init and setUserId fill the fields that onResume and onPause print, and those two log only
 * while debugLevel is above zero.
 */
package com.obmebex.lib.analytics;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.obmebex.gdx.service.AnalyticsPlugin;
import com.obmebex.gdx.service.AnalyticsService;
import com.obmebex.gdx.service.ScreenTracker;
import com.obmebex.gdx.service.StatsPlugin;

/**
 * Stand-in for the app's analytics service, which cannot be had: it keeps the values it is given and logs
 * the events, sending nothing anywhere.
 */
public class AnalyticsManager implements AnalyticsPlugin, AnalyticsService, ScreenTracker, StatsPlugin {

    static final String TAG = "AnalyticsManager";

    private static AnalyticsManager instance;

    private String trackId;
    private String channel;
    /**
     * 0 by default, so resume and pause logging stays off until setDebugLevel gets a positive
     * value.
     */
    private int debugLevel;
    private String userId;

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void init(Context context, String trackId, String channel) {
        this.trackId = trackId;
        this.channel = channel;
        Log.d(TAG, "init, track id:" + trackId + ", channel:" + channel);
    }

    public void setDebugLevel(int debugLevel) {
        this.debugLevel = debugLevel;
    }

    public void onResume(Context context) {
        if (debugLevel > 0) {
            Log.d(TAG, "resume:" + context.getClass().getSimpleName() + ", track id:" + trackId + ", channel:" + channel);
        }
    }

    public void onPause(Context context) {
        if (debugLevel > 0) {
            Log.d(TAG, "pause:" + context.getClass().getSimpleName() + ", user:" + userId);
        }
    }

    /** The device's Android id. */
    public String getDeviceId(Context context) {
        // Read from Settings.Secure on each call; nothing is cached here.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        Log.d(TAG, "user id:" + userId);
    }

    @Override
    public void trackPage(String page) {
        Log.d(TAG, "page:" + page);
    }

    @Override
    public void trackScreen(String screen) {
        Log.d(TAG, "screen:" + screen);
    }

    @Override
    public void log(String event) {
        Log.d(TAG, "event:" + event);
    }
}
