/*
 * Shared base for the payment plugin. It keeps a string-to-string settings map that subclasses
 * read by the key constants below, and gives an empty default initialize. Loading indicators go to
 * the UI service that ServiceLocator returns.
 */
package com.obmebex.lib.gdx.android.payment;

import com.obmebex.gdx.plugin.PaymentPlugin;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.lib.gdx.core.product.ProductManager;

import java.util.HashMap;

/**
 * 购买模块的基类
 */
public abstract class BasePaymentManager implements PaymentPlugin {

    /**
     * Keys for the settings map. Of these, the Android PaymentManager reads only
     * WECHAT_APP_ID_KEY, when a purchase starts.
     */
    public static final String PAYMENT_APP_ID_KEY = "payment.app.id";

    public static final String CALLBACK_ACTION_KEY = "callback.action";

    public static final String WECHAT_APP_ID_KEY = "wechat.app.id";

    public static final String GOOGLE_APP_KEY_KEY = "google.app.key";

    public static final String VERIFY_URL_KEY = "verify.url";

    private HashMap<String, String> settings = new HashMap<String, String>();

    public void initialize(String appId, String channelId, ProductManager productManager) {
    }

    public void putSetting(String key, String value) {
        settings.put(key, value);
    }

    /**
     * Returns null for a key that was never put. Putting the same key again replaces the earlier
     * value.
     */
    public String getSetting(String key) {
        return settings.get(key);
    }

    protected void showLoading(String message) {
        ServiceLocator.getUiService().showLoading(message);
    }

    protected void hideLoading() {
        ServiceLocator.getUiService().hideLoading();
    }

}
