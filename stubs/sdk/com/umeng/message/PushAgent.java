package com.umeng.message;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Stand-in for Umeng's PushAgent (Umeng push SDK), which no registry serves. There is no push service
 * here, so register always reports failure.
 */
public class PushAgent {

    private static PushAgent instance;

    private boolean started;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push service");
    }

    /** The app key given to UMConfigure.init, or null. */
    public String getMessageAppkey() {
        return UMConfigure.getAppKey();
    }

    public void onAppStart() {
        started = true;
    }
}
