package com.umeng.analytics;

/**
 * Stand-in for Umeng's MobclickAgent (Umeng analytics), which no registry serves: it keeps the setting.
 */
public class MobclickAgent {

    static boolean activityDurationTrack = true;

    public static void openActivityDurationTrack(boolean enabled) {
        activityDurationTrack = enabled;
    }
}
