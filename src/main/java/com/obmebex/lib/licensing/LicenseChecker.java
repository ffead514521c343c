/*
 * Decides whether this device may run the app and reports the result through a callback's onPass
 * or onFail. checkLicense picks a mode. "none" passes at once, and "web" depends only on the age
 * of the last server verification. "local" first needs the device id in a bundled JSON list and
 * then checks the saved verification flag and its date. Server checks go through
 * LicenseDeviceClient; a "true" reply stores the flag and the time in PersistentViewState, which
 * later checks read. Rejections show a dialog that cannot be cancelled, and its button reports
 * failure.
 */
package com.obmebex.lib.licensing;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.obmebex.lib.licensing.client.LicenseDeviceClient;
import com.obmebex.lib.licensing.data.Device;

import lib.rmad.app.PersistentViewState;
import lib.rmad.app.RmadContext;
import lib.rmad.content.AssetHelper;

public class LicenseChecker {

    /**
     * The time in milliseconds allowed since the last successful verification before a new server
     * check is needed; isVerificationExpired compares against it.
     */
    public static final long VERIFY_PERIOD = 1209600000;
    public static final String TYPE_NONE = "none";
    public static final String TYPE_WEB = "web";
    public static final String TYPE_LOCAL = "local";

    /**
     * The request kind decides how a server error is treated: ONLINE fails and LOCAL passes.
     */
    public static final int REQUEST_ONLINE = 0;
    public static final int REQUEST_LOCAL = 1;
    private Activity activity;

    private LicenseCallback callback;

    public interface LicenseCallback {
        void onPass();

        void onFail();
    }

    public LicenseChecker(Activity activity) {
        this.activity = activity;
    }

    public void checkLicense(String type, LicenseCallback callBack) {
        // Stored because later steps, including asynchronous network replies, report through this
        // field; a second call replaces the callback of any check still pending.
        callback = callBack;
        // A null type throws here, and any value other than the three modes fails.
        if (type.equals(TYPE_NONE)) {
            callBack.onPass();
        } else if (type.equals(TYPE_WEB)) {
            checkWeb();
        } else if (type.equals(TYPE_LOCAL)) {
            checkLocal();
        } else {
            callBack.onFail();
        }
    }

    /**
     * Web mode never looks at the device list or the saved flag; only the verify date decides.
     */
    private void checkWeb() {
        if (isVerificationExpired()) { // 超期

            // 联网请求验证
            requestVerification(REQUEST_ONLINE);
        } else {
            if (callback != null) {
                callback.onPass();
            }
        }
    }

    private void checkLocal() {
        // A device missing from the bundled list gets the dialog without any network call.
        if (isDeviceListed()) { // 本地列表中包含设备号

            // getSavedVerification defaults to true, so a listed device that was never checked
            // counts as verified; with no saved date it then counts as expired, and it goes to the
            // server if online or passes if offline.
            if (getSavedVerification()) { // 保存过验证，且有效

                if (isVerificationExpired()) { // 超期

                    // An expired verification still passes when offline, so a listed, previously
                    // verified device works without a network.
                    if (RmadContext.isConnected()) {
                        // 联网请求验证
                        requestVerification(REQUEST_LOCAL);
                    } else {
                        if (callback != null) {
                            callback.onPass();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onPass();
                    }
                }
            } else { // 之前验证未通过

                if (RmadContext.isConnected()) {
                    // 联网请求验证
                    requestVerification(REQUEST_ONLINE);
                } else {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }
        } else { // 本地列表未包含设备号
            showLicenseDialog();
        }
    }

    /**
     * Sends the device id to the server. On a network error or an empty-body error, an ONLINE
     * request fails, while a LOCAL request passes; LOCAL is used only for a listed device whose
     * saved flag is true.
     */
    public void requestVerification(final int type) {
        new LicenseDeviceClient().requestDevice(RmadContext.getDeviceId(), new LicenseDeviceClient.DeviceCallback() {
            @Override
            public void onResponse(String response) {
                handleResponse(response, type);
            }

            @Override
            public void onError() {
                switch (type) {
                    case REQUEST_ONLINE:
                        if (callback != null) {
                            callback.onFail();
                        }
                        break;
                    case REQUEST_LOCAL:
                        if (callback != null) {
                            callback.onPass();
                        }
                        break;
                }
            }
        });
    }

    private void handleResponse(String response, int type) {
        // Only the exact body "true" passes; saving the flag and the current time lets later
        // checks within VERIFY_PERIOD pass without the network.
        if (response.equals("true")) {
            saveVerification(true);
            saveVerifyDate();
            if (callback != null) {
                callback.onPass();
            }
        } else {
            // Any body other than "true" on an ONLINE request saves false and shows the dialog. On
            // a LOCAL request only an exact "false" does so; for example, a LOCAL reply of "error"
            // calls no callback at all.
            if (type == REQUEST_ONLINE || (type == REQUEST_LOCAL && response.equals("false"))) {
                saveVerification(false);
                showLicenseDialog();
            }
        }
    }

    private void showLicenseDialog() {
        // The dialog is built on the UI thread because callers may run on other threads; the
        // message is formatted with this device's id.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.licensing_title))
                        .setMessage(String.format(activity.getResources().getString(R.string.licensing_message), RmadContext.getDeviceId(), "support@vendor.example"))
                        .setCancelable(false)
                        .setPositiveButton(activity.getResources().getString(R.string.licensing_confirm), new DialogInterface.OnClickListener() {
                            // This button is the only way out of the dialog, so once it is pressed
                            // every rejection ends in onFail.
                            public void onClick(DialogInterface dialog, int id) {
                                if (callback != null) {
                                    callback.onFail();
                                }
                            }
                        });
                builder.show();
            }
        });
    }

    private boolean isVerificationExpired() {
        long last = getVerifyDate();

        // A missing date reads as 0 and counts as expired. For example, a verification saved at
        // time T is already expired for a check at T plus VERIFY_PERIOD.
        return last == 0 || System.currentTimeMillis() - last >= VERIFY_PERIOD;
    }

    private boolean isDeviceListed() {
        // Gives false when the data is null or has no device list.
        Device data = AssetHelper.getJsonObject("data/license.json", Device.class);
        if (data != null && data.getDevices() != null) {
            for (String id : data.getDevices()) {
                if (id.equals(RmadContext.getDeviceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void saveVerification(Boolean verification) {
        PersistentViewState.put("server_verification", verification);
    }

    private Boolean getSavedVerification() {
        return PersistentViewState.get("server_verification", Boolean.class, true);
    }

    private void saveVerifyDate() {
        PersistentViewState.put("verify_date", System.currentTimeMillis());
    }

    private long getVerifyDate() {
        // Returns 0 when nothing has been saved, which isVerificationExpired treats as expired.
        return PersistentViewState.get("verify_date", Long.class, 0L);
    }

}
