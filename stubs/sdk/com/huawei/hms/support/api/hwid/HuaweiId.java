package com.huawei.hms.support.api.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.activity.BridgeActivity;
import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for Huawei HMS SDK 2.x HuaweiId and its HuaweiIdApi. Sign-in gives the account that a test
 * or run put in {@link #account}; with none it answers 2001 (the HMS sign-in screen must be shown),
 * and that screen (BridgeActivity) is cancelled.
 */
public class HuaweiId {

    public static final Api<HuaweiIdSignInOptions> SIGN_IN_API = new Api<HuaweiIdSignInOptions>();

    /**
     * The Huawei account signed in on this host, set by a test or run; null when there is none.
     */
    public static SignInHuaweiId account;

    public static class HuaweiIdApi {

        public static PendingResult<SignInResult> signIn(Activity activity, HuaweiApiClient client) {
            SignInResult result = account != null
                    ? new SignInResult(account, new Status(0), null)
                    : new SignInResult(null, new Status(2001), BridgeActivity.intent(activity, BridgeActivity.REQUEST_SIGN_IN));
            return new PendingResult<SignInResult>(result);
        }

        /**
         * The answer of the HMS authorisation screen: the account, or a failure (status -1).
         */
        public static SignInResult getSignInResultFromIntent(Intent data) {
            return new SignInResult(account, new Status(account != null ? 0 : -1), null);
        }
    }
}
