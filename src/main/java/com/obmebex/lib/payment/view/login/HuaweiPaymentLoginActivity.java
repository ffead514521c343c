/*
 * Login activity for the Huawei variant; it keeps BasePaymentLoginActivity's behaviour and only
 * sets activity_payment_login as its layout.
 */
package com.obmebex.lib.payment.view.login;

import android.os.Bundle;

import com.obmebex.lib.payment.R;

public class HuaweiPaymentLoginActivity extends BasePaymentLoginActivity {

    public static final String TAG = "HuaweiPaymentLoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_login);
    }
}
