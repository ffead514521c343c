package com.obmebex.lib.payment.result;

import android.content.res.Resources;

import com.obmebex.lib.payment.R;

import lib.rmad.app.RmadContext;

/**
 * The outcome of a purchase: status 0 is success, 1 failure, with an optional error code and message.
 * getMessage gives the message passed in; else a failure gives the payment text of its error code, and a
 * success null (the caller picks its own text).
 */
public class PaymentError {

    private int statusCode;
    private int errorCode;
    private String message;

    public PaymentError(int statusCode) {
        this.statusCode = statusCode;
    }

    public PaymentError(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public PaymentError(int statusCode, int errorCode) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public PaymentError(int statusCode, int errorCode, String message) {
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        if (message != null || statusCode == 0) {
            return message;
        }
        Resources resources = RmadContext.getApplication().getResources();
        switch (errorCode) {
            case 1:
                return resources.getString(R.string.payment_error_network);
            case 2:
                return resources.getString(R.string.payment_error_not_purchased);
            case 4:
                return resources.getString(R.string.payment_error_no_products);
            case 5:
                return resources.getString(R.string.payment_error_user_cancel);
            case 9:
                return resources.getString(R.string.payment_error_service);
            default:
                return resources.getString(R.string.payment_error_failed);
        }
    }
}
