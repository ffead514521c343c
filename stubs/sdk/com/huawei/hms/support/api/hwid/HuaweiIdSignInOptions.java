package com.huawei.hms.support.api.hwid;

/**
 * Stand-in for Huawei HMS SDK 2.x HuaweiIdSignInOptions: what a sign-in asks for (here always the default).
 */
public class HuaweiIdSignInOptions {

    public static final HuaweiIdSignInOptions DEFAULT_SIGN_IN = new HuaweiIdSignInOptions();

    public static class Builder {

        public Builder(HuaweiIdSignInOptions options) {
        }

        public HuaweiIdSignInOptions build() {
            return new HuaweiIdSignInOptions();
        }
    }
}
