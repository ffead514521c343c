package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Huawei HMS Agent 2.x HMSAgent, with only the two members the app calls by
 * reflection: init keeps the application and answers success; the update check finds no update.
 */
public class HMSAgent {

    private static final String TAG = "HMSAgent";

    private static Application application;

    public static boolean init(Application app) {
        application = app;
        Log.i(TAG, "init: " + app.getPackageName());
        return true;
    }

    public static void checkUpdate(Activity activity) {
        Log.i(TAG, "checkUpdate: no update for " + application.getPackageName());
    }
}
