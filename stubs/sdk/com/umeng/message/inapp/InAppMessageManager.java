package com.umeng.message.inapp;

import android.content.Context;

/**
 * Stand-in for Umeng's InAppMessageManager (Umeng push SDK), which no registry serves: it keeps the setting.
 */
public class InAppMessageManager {

    private static InAppMessageManager instance;

    private boolean debugMode;

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new InAppMessageManager();
        }
        return instance;
    }

    public void setInAppMsgDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
