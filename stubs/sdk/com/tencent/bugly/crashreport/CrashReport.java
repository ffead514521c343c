package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent Bugly's CrashReport, which no registry serves: it keeps the settings and reports no
 * crash anywhere.
 */
public class CrashReport {

    static boolean developmentDevice;
    static String appId;
    static String appChannel;

    public static void setIsDevelopmentDevice(Context context, boolean value) {
        developmentDevice = value;
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
        CrashReport.appId = appId;
        Log.d("CrashReport", "init, app id:" + appId);
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }
}
