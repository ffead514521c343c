/*
 * Holds the fields of a server-made order as read-only values. The class has getters only, and
 * nothing in it sets a field. An instance made with the default constructor therefore keeps null
 * strings and a zero sdkChannel.
 */
package com.obmebex.ws.auth.data.v2;

/**
 * An order the payment server created and signed for the Huawei pay request (JSON field names as here).
 */
public class HuaweiOrder {

    private String productName;
    private String productDescription;
    private String merchantId;
    private String appId;
    /**
     * The amount stays as the text the server sent, and nothing here parses it into a number.
     */
    private String amount;
    private String requestId;
    private String notifyUrl;
    /**
     * This is the only primitive field, so a value that is never set reads as 0 rather than null.
     */
    private int sdkChannel;
    private String urlVersion;
    private String sign;
    private String merchantName;

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAmount() {
        return amount;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public int getSdkChannel() {
        return sdkChannel;
    }

    public String getUrlVersion() {
        return urlVersion;
    }

    public String getSign() {
        return sign;
    }

    public String getMerchantName() {
        return merchantName;
    }
}
