/*
 * Base class for a payment flow. Subclasses supply execute(), and the shared code builds the
 * common request parameters and checks purchase status after a payment. startPayment shows the
 * verifying indicator, resets the attempt counter and starts queryPurchase. queryPurchase asks
 * ProductManager for the purchased list again after each miss or failure until MAX_RETRY_COUNT is
 * reached, then hides the indicator and reports to the PaymentManager callback. The app, module
 * and product ids all come from the ProductManager singleton, so they must be set there before
 * either path runs. Loading feedback goes to loadingView when it is set, otherwise to the
 * ServiceLocator overlay when a Gdx application exists.
 */
package com.obmebex.lib.payment.handler.flow;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.obmebex.babyutil.view.LoadingView;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.lib.payment.PaymentManager;
import com.obmebex.lib.payment.R;
import com.obmebex.lib.payment.handler.product.ProductManager;
import com.obmebex.lib.payment.result.PaymentError;

import java.util.HashMap;
import java.util.Map;

import lib.rmad.app.RmadContext;
import lib.rmad.device.Device;

/**
 * 支付流程类，支付流程抽象类。
 */
public abstract class PaymentFlow {

    /**
     * 查询支付结果的最大尝试次数：10次。
     */
    static final int MAX_RETRY_COUNT = 10;
    /**
     * 尝试次数。
     */
    private int retryCount;
    /**
     * 加载界面。
     */
    protected LoadingView loadingView;


    /**
     * 构建请求参数。
     *
     * @return 请求参数
     */
    public Map<String, String> buildPostParams() {
        // Every value is read from the singletons at call time, so an id that has not been set
        // becomes a null map value rather than an error.
        Map<String, String> postParams = new HashMap<>();
        postParams.put("app_id", ProductManager.getInstance().getAppId());
        postParams.put("module_id", ProductManager.getInstance().getModuleId());
        postParams.put("product_id", ProductManager.getInstance().getProductId());
        postParams.put("channel", PaymentManager.getInstance().getChannelId());
        postParams.put("device_ip", Device.getDeviceip());
        return postParams;
    }


    /**
     * 执行支付。
     */
    public abstract void execute();


    /**
     * 验证支付结果。
     *
     * @param paymentActivity 活动上下文。
     */
    public void startPayment(final Activity paymentActivity) {
        // The counter is reset before the first query so that a flow object reused for a second
        // payment gets the full set of attempts.
        showVerifyingPurchase();
        retryCount = 0;
        queryPurchase(paymentActivity);
    }


    /**
     * 查询是否支付成功。
     *
     * @param paymentActivity 活动上下文。
     */
    private void queryPurchase(final Activity paymentActivity) {
        // Only the current module id is queried. A success reply is delivered from the waiting
        // thread that fetchPurchasedProducts starts, so the retries and the final report run from
        // there.
        ProductManager.getInstance().fetchPurchasedProducts(new ProductManager.PurchaseCallback() {
            @Override
            public void onSuccess() {
                boolean isPurchased = ProductManager.getInstance().isPurchased(ProductManager.getInstance().getProductId());
                if(isPurchased) {
                    hideLoading();
                    if(PaymentManager.getInstance().getPaymentCallback() != null) {
                        // 支付成功
                        PaymentManager.getInstance().getPaymentCallback().onPaymentStart(paymentActivity, new PaymentError(0));
                    }
                } else {
                    // A miss counts as one attempt and the query is sent again at once, with no
                    // delay. With MAX_RETRY_COUNT at 10, the tenth miss raises retryCount to 10
                    // and ends polling with PaymentError(1, 2), so at most ten queries are made.
                    retryCount++;
                    if(retryCount < MAX_RETRY_COUNT) {
                        queryPurchase(paymentActivity);
                    } else {
                        hideLoading();
                        if(PaymentManager.getInstance().getPaymentCallback() != null) {
                            // 支付失败，原因未购买成功
                            PaymentManager.getInstance().getPaymentCallback().onPaymentResult(new PaymentError(1, 2));
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Query failures share the counter with misses, so any mix of the two stops after
                // ten queries. The final report is PaymentError(1, 1) when the last query failed.
                retryCount++;
                if(retryCount < MAX_RETRY_COUNT) {
                    queryPurchase(paymentActivity);
                } else {
                    hideLoading();
                    if(PaymentManager.getInstance().getPaymentCallback() != null) {
                        // 支付失败，原因查询购买信息失败
                        PaymentManager.getInstance().getPaymentCallback().onPaymentResult(new PaymentError(1, 1));
                    }
                }
            }
        }, ProductManager.getInstance().getModuleId());
    }


    /**
     * 显示支付加载。
     */
    public void showStartingPurchase() {
        // loadingView is used first when set. If there is neither a view nor a Gdx application,
        // nothing is shown.
        if (loadingView != null) {
            loadingView.show(RmadContext.getApplication().getResources().getString(R.string.starting_purchase));
        } else if (Gdx.app != null) {
            ServiceLocator.getInstance().showLoading(RmadContext.getApplication().getResources().getString(R.string.starting_purchase));
        }
    }


    /**
     * 显示验证加载。
     */
    public void showVerifyingPurchase() {
        if(loadingView != null) {
            loadingView.show(RmadContext.getApplication().getResources().getString(R.string.verifying_purchase));
        } else if(Gdx.app != null) {
            ServiceLocator.getInstance().showLoading(RmadContext.getApplication().getResources().getString(R.string.verifying_purchase));
        }
    }


    /**
     * 隐藏加载界面。
     */
    public void hideLoading() {
        // The target is chosen by the same rule as the show methods, so the indicator that was
        // shown is the one hidden.
        if(loadingView != null) {
            loadingView.hide();
        } else if(Gdx.app != null) {
            ServiceLocator.getInstance().hideLoading();
        }
    }
}
