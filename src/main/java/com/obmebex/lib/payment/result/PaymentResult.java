/*
 * Holds the outcome of a login or payment step as a status code, an optional error code and an
 * optional message, and turns them into text for the user. getMessage prefers an explicit message.
 * Otherwise it picks a string resource from the status and error code, reading resources through
 * RmadContext's application each time it is called.
 */
package com.obmebex.lib.payment.result;

import android.content.res.Resources;

import com.obmebex.lib.payment.PaymentConstants;
import com.obmebex.lib.payment.PaymentManager;
import com.obmebex.lib.payment.R;

import lib.rmad.app.RmadContext;

public class PaymentResult {

    public static final int STATUS_OK = 0;
    public static final int ERROR_CONNECTION = 1;
    /**
     * ERROR_NETWORK shares the value 1 with ERROR_CONNECTION, so both pick the network error text
     * in getMessage.
     */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_SMS = 2;
    public static final int ERROR_DEVICE_LIMIT = 3;
    public static final int ERROR_USER_CANCEL = 5;
    public static final int ERROR_INVALID_ACCOUNT = 6;

    private int statusCode;
    private int errorCode;
    private String message;

    public PaymentResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public PaymentResult(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public PaymentResult(int statusCode, int errorCode) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    /**
     * A null or empty message is dropped here, so getMessage falls back to resource text; the
     * two-argument constructor keeps even an empty message.
     */
    public PaymentResult(int statusCode, int errorCode, String message) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        if (message != null && !message.isEmpty()) {
            this.message = message;
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        if (message != null) {
            return message;
        }
        Resources resources = RmadContext.getApplication().getResources();
        String msg;
        // A status of 0 always yields the success text and ignores errorCode; any other status
        // with errorCode 0 yields an empty string.
        if (statusCode == STATUS_OK) {
            msg = resources.getString(R.string.login_success);
        } else {
            if (errorCode != 0) {
                // For example PaymentResult(1, 3) gives a device limit text, while error codes 4
                // or 7 fall through to login_error_other.
                switch (errorCode) {
                    case ERROR_SMS:
                        msg = resources.getString(R.string.login_error_sms);
                        break;
                    case ERROR_NETWORK:
                        msg = resources.getString(R.string.payment_error_network);
                        break;
                    case ERROR_DEVICE_LIMIT:
                        // The NamiBox text is chosen only when PaymentConstants.FLAVOR_HUAWEI
                        // equals PaymentManager.NAMIBOX_FLAVOR.
                        String app = PaymentConstants.FLAVOR_HUAWEI;
                        if (app != null && app.equals(PaymentManager.NAMIBOX_FLAVOR)) {
                            msg = resources.getString(R.string.login_error_device_limit_namibox);
                        } else {
                            msg = resources.getString(R.string.login_error_device_limit);
                        }
                        break;
                    case ERROR_USER_CANCEL:
                        msg = resources.getString(R.string.login_error_user_cancel);
                        break;
                    case ERROR_INVALID_ACCOUNT:
                        msg = resources.getString(R.string.login_error_invalid_account);
                        break;
                    default:
                        msg = resources.getString(R.string.login_error_other);
                }
            } else {
                msg = "";
            }
        }
        return msg;
    }
}
