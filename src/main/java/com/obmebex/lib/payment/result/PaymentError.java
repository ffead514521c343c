package com.obmebex.lib.payment.result;

/**
 * The outcome of a purchase: status 0 is success, 1 failure, with an optional error code and message.
 * Unlike PaymentResult it looks up no text: getMessage gives the message passed in, or null.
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
        return message;
    }
}
