/*
 * Opens the Huawei login or payment screen from any thread. It does this by posting the start of
 * HuaweiPaymentLoginActivity or HuaweiPaymentPayActivity to the given activity's UI thread.
 */
package com.obmebex.lib.payment.handler;

import android.app.Activity;
import android.content.Intent;

import com.obmebex.lib.payment.IAPHandler;
import com.obmebex.lib.payment.view.login.HuaweiPaymentLoginActivity;
import com.obmebex.lib.payment.view.pay.HuaweiPaymentPayActivity;

public class HuaweiIAPHandler implements IAPHandler {

    @Override
    public void login(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, HuaweiPaymentLoginActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the task that hosts the new screen, so
                // the login screen starts as the only activity in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public void pay(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, HuaweiPaymentPayActivity.class);
                // Same flags as login, so the payment screen also replaces whatever its task held.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        });
    }
}
