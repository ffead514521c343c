package com.huawei.hms.support.api.pay;

/**
 * Stand-in for Huawei HMS SDK 2.x PayResultInfo: what the pay screen answered (0 paid, 30000 cancelled).
 */
public class PayResultInfo {

    public static final String EXTRA_RETURN_CODE = "returnCode";

    private final int returnCode;

    public PayResultInfo(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
