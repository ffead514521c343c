package com.obmebex.lib.analytics;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

/**
 * Stand-in for the app's analytics service, which cannot be had: it keeps the values it is given and logs
 * the events, sending nothing anywhere.
 */
public class AnalyticsManager {

    static final String TAG = "AnalyticsManager";

    private static AnalyticsManager instance;

    private String trackId;
    private String channel;
    private int debugLevel;
    private String userId;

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
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setUserId(String userId) {
        this.userId = userId;
        Log.d(TAG, "user id:" + userId);
    }
}
