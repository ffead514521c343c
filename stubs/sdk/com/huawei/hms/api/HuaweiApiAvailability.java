package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.activity.BridgeActivity;

/**
 * Stand-in for Huawei HMS SDK 2.x HuaweiApiAvailability. On this host the stand-in HMS is always
 * there, in any version asked for.
 */
public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability instance = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return instance;
    }

    public int isHuaweiMobileServicesAvailable(Context context, int minVersion) {
        return ConnectionResult.SUCCESS;
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    /**
     * Opens the HMS screen that would install or update HMS; it answers RESULT_CANCELED.
     */
    public void resolveError(Activity activity, int errorCode, int requestCode) {
        activity.startActivityForResult(BridgeActivity.intent(activity, BridgeActivity.REQUEST_RESOLVE), requestCode);
    }
}
