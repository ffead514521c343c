package com.huawei.hms.support.api.hwid;

import android.content.Intent;

import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for Huawei HMS SDK 2.x SignInResult: the account, or a status with the HMS screen to open.
 */
public class SignInResult {

    private final SignInHuaweiId account;
    private final Status status;
    private final Intent data;

    public SignInResult(SignInHuaweiId account, Status status, Intent data) {
        this.account = account;
        this.status = status;
        this.data = data;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public SignInHuaweiId getSignInHuaweiId() {
        return account;
    }

    public Status getStatus() {
        return status;
    }

    public Intent getData() {
        return data;
    }
}
