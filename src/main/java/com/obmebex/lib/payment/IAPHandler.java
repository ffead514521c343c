/*
 * Payment provider contract; PaymentManager creates implementations by class name and calls login
 * or pay with the current activity.
 */
package com.obmebex.lib.payment;

import android.app.Activity;

import com.obmebex.gdx.platform.PlatformService;

public interface IAPHandler extends PlatformService {

    void login(Activity activity);

    void pay(Activity activity);
}
