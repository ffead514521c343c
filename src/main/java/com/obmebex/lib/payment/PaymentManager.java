/*
 * Central singleton for in-app payments. It keeps the product, channel and app ids and the payment
 * callback, and it forwards login and pay to a provider handler. createHandler maps a flavor name
 * to a handler class and creates it by reflection, so a provider class only has to be present at
 * runtime. pay and login both ask for the Huawei flavor and do nothing when no handler can be
 * built. ProductManager answers purchase state and also receives the product id.
 */
package com.obmebex.lib.payment;

import android.app.Activity;

import com.obmebex.lib.payment.handler.product.ProductManager;
import com.obmebex.lib.payment.result.PaymentError;
import com.obmebex.lib.payment.result.PaymentResult;

public class PaymentManager {

    public static final String ALIPAY_FLAVOR = "alipay";

    public static final String HUAWEI_FLAVOR = "huaweipay";

    public static final String NAMIBOX_FLAVOR = "namiboxpay";

    private String productId; // 产品Id

    private String channelId; // 渠道号

    private String wechatAppId; // 微信Appid

    public static PaymentManager instance;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    private PaymentCallback paymentCallback;

    private PaymentManager() {
    }

    public interface PaymentCallback {
        public void onPaymentStart(Activity activity, PaymentError error); // 支付初始化完成
        public void onPaymentResult(PaymentError error); // 支付结果
    }

    public boolean isPurchased(String productId) {
        return ProductManager.getInstance().isPurchased(productId);
    }

    public PaymentCallback getPaymentCallback() {
        return paymentCallback;
    }

    public void setPaymentCallback(PaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    /**
     * 支付
     */
    public void pay(Activity activity) {
        IAPHandler iapHandler;

        // A new handler is created on every call; nothing is cached here.
        iapHandler = createHandler(activity, PaymentConstants.FLAVOR_HUAWEI);

        // null means the flavor is unknown or the class could not be loaded or created; the
        // payment is then skipped, and no callback comes from here.
        if (iapHandler != null) {
            iapHandler.pay(activity);
        }

    }

    /**
     * Opens the login screen.
     */
    public void login(Activity activity) {
        IAPHandler iapHandler = createHandler(activity, PaymentConstants.FLAVOR_HUAWEI);

        if (iapHandler != null) {
            iapHandler.login(activity);
        }
    }

    public void setProductId(String productId) {
        this.productId = productId;
        // Also passed to ProductManager, which answers isPurchased.
        ProductManager.getInstance().setProductId(productId);
    }

    public String getProductId() {
        return productId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public IAPHandler createHandler(Activity activity, String paymentFlavor) {
        // 根据渠道创建对应的支付方式
        String className = null;
        IAPHandler iapHandler = null;
        // An unknown flavor leaves className null, which gives null without reflection; for
        // example, "wechat" returns null. A null flavor throws here.
        if (paymentFlavor.equals(PaymentManager.ALIPAY_FLAVOR)) {
            className = "com.obmebex.lib.payment.handler.AlipayIAPHandler";
        } else if (paymentFlavor.equals(PaymentManager.HUAWEI_FLAVOR)) {
            className = "com.obmebex.lib.payment.handler.HuaweiIAPHandler";
        } else if (paymentFlavor.equals(PaymentManager.NAMIBOX_FLAVOR)) {
            className = "com.obmebex.lib.payment.handler.NamiboxIAPHandler";
        }

        try {
            // The class needs a public no-argument constructor. A class that loads but does not
            // implement IAPHandler fails the cast, and the catch turns that into null as well.
            iapHandler = className == null ? null : (IAPHandler) Class.forName(className).newInstance();
        } catch (Throwable throwable) {
            // 创建失败时返回 null
        }

        return iapHandler;
    }

    /**
     * Reports a PaymentResult, while PaymentCallback reports a PaymentError.
     */
    public interface PaymentListener {
        void onSuccess(PaymentResult paymentResult);
        void onFailure(PaymentResult paymentResult);
    }

}
