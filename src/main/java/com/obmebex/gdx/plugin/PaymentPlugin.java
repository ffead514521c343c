package com.obmebex.gdx.plugin;

import com.obmebex.gdx.plugin.callback.QueryCallback;
import com.obmebex.gdx.plugin.payment.LoginObserver;
import com.obmebex.gdx.plugin.payment.ProductInfo;

/**
 * Purchases of the platform, per module (the purchase is keyed by the module id).
 */
public interface PaymentPlugin {

    String getUserId();

    void purchase(String moduleId, String productId);

    void login(String... modules);

    boolean isPurchased(String moduleId, String productId);

    /** Null when the product is not loaded. */
    ProductInfo getProductInfo(String moduleId, String productId);

    /** Loads the products of the modules and then tells the observer. */
    void addLoginObserver(LoginObserver observer, String... modules);

    void setCallback(Callback callback, String... modules);

    void setLogoutCallback(LogoutCallback logoutCallback);

    /** Fetches the purchases of the modules again. */
    void queryPurchases(QueryCallback callback, String... modules);

    /** Restores the purchases of the module. */
    void restore(String moduleId);

    interface Callback {
    }

    interface LogoutCallback {
        void onSuccess();

        void onFailure();
    }

    interface ResultCallback {
        void onSuccess();

        void onFailure();
    }
}
