package com.huawei.hms.support.api.hwid;

/**
 * Stand-in for Huawei HMS SDK 2.x SignInHuaweiId: a signed-in Huawei account.
 */
public class SignInHuaweiId {

    private final String openId;
    private final String displayName;

    public SignInHuaweiId(String openId, String displayName) {
        this.openId = openId;
        this.displayName = displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
