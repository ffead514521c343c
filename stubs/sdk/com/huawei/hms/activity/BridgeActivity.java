package com.huawei.hms.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResultInfo;

/**
 * Stand-in for Huawei HMS SDK 2.x BridgeActivity, the HMS screen (sign-in, pay, repair) that the SDK
 * opens for a result. No one can sign in or pay on this host, so it answers at once and closes:
 * sign-in is OK only when a test or run has set HuaweiId.account, pay answers HuaweiPay.payReturnCode
 * (cancelled unless a test or run sets another code), anything else is cancelled.
 */
public class BridgeActivity extends Activity {

    public static final String EXTRA_REQUEST = "hms_request";
    public static final String REQUEST_SIGN_IN = "sign_in";
    public static final String REQUEST_PAY = "pay";
    public static final String REQUEST_RESOLVE = "resolve";

    public static Intent intent(Context context, String request) {
        return new Intent(context, BridgeActivity.class).putExtra(EXTRA_REQUEST, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String request = getIntent().getStringExtra(EXTRA_REQUEST);
        if (REQUEST_PAY.equals(request)) {
            setResult(RESULT_OK, new Intent().putExtra(PayResultInfo.EXTRA_RETURN_CODE, HuaweiPay.payReturnCode));
        } else {
            setResult(REQUEST_SIGN_IN.equals(request) && HuaweiId.account != null ? RESULT_OK : RESULT_CANCELED);
        }
        finish();
    }
}
