package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for Huawei HMS SDK 2.x PayResult: the answer to a pay request, whose status opens the pay screen.
 */
public class PayResult {

    private final Status status;

    public PayResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
