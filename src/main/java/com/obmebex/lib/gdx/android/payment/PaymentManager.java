/*
 * Adapts the game's PaymentPlugin calls to a payment library's singleton PaymentManager, its
 * product manager and UserManager. initialize must run first: it stores the game's ProductManager,
 * passes on the app and channel ids, and registers the single payment callback. That callback
 * turns library results into toasts, closes payment screens and resets the current game. purchase
 * and login both log the user in, show a loading message, fetch purchased products for the
 * modules, and then report through that same callback. Other calls set the current module or
 * product id as shared state on the library singletons before their lookups.
 */
package com.obmebex.lib.gdx.android.payment;

import android.app.Activity;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.plugin.PaymentPlugin;
import com.obmebex.gdx.plugin.callback.QueryCallback;
import com.obmebex.lib.gdx.android.ChannelGdxActivity;
import com.obmebex.lib.gdx.android.R;
import com.obmebex.lib.gdx.android.StringResources;
import com.obmebex.lib.gdx.core.product.ProductManager;
import com.obmebex.lib.analytics.AnalyticsManager;
import com.obmebex.lib.payment.handler.user.UserManager;
import com.obmebex.lib.payment.result.PaymentError;
import com.obmebex.ws.auth.data.v2.ClientProduct;

import lib.rmad.app.RmadContext;

/**
 * 支付模块
 */
public class PaymentManager extends BasePaymentManager {

    public static final String HIDE_MESSAGE_TOKEN = "do_not_show_message";
    public static final String CURRENCY_SYMBOL = "¥";
    /**
     * Set only by initialize and read in purchase's fetch-success path, so initialize must come
     * before any purchase.
     */
    private ProductManager productManager;

    @Override
    public void initialize(String appId, String channelId, ProductManager productManager) {
        this.productManager = productManager;

        com.obmebex.lib.payment.handler.product.ProductManager.getInstance().setAppId(appId);

        // 初始化支付管理器
        com.obmebex.lib.payment.PaymentManager.getInstance().setChannelId(channelId);
        // Only one callback is held by the payment library's PaymentManager. Replacing it elsewhere
        // changes how both purchase and login report.
        com.obmebex.lib.payment.PaymentManager.getInstance().setPaymentCallback(new com.obmebex.lib.payment.PaymentManager.PaymentCallback() {
            // This class calls it with code 0 from purchase and login. Nothing happens while
            // Gdx.app is null, and error must not be null because its message is read.
            @Override
            public void onPaymentStart(final Activity activity, PaymentError error) {
                if (Gdx.app != null) {
                    final Activity gdxActivity = (Activity) Gdx.app;

                    // 显示提示消息
                    String message;
                    // A null or empty message falls back to the already_pay_for_product resource
                    // string.
                    if (error.getMessage() != null && !error.getMessage().equals("")) {
                        // 如果已设定消息，则用此消息
                        message = error.getMessage();
                    } else {
                        // 没有消息的情况
                        message = RmadContext.getApplication().getResources().getString(R.string.already_pay_for_product);
                    }

                    // The HIDE_MESSAGE_TOKEN text suppresses the toast; login passes it when
                    // several modules are logged in at once. The toast is posted with
                    // runOnUiThread because Android toasts must be shown from the UI thread.
                    if (!gdxActivity.isFinishing() && !message.equals(PaymentManager.HIDE_MESSAGE_TOKEN)) {
                        final String toastMessage = message;
                        gdxActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RmadContext.getApplication(), toastMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    // Closes the payment or login screen that was passed in, with a fade. It never
                    // closes a ChannelGdxActivity, so the game's own activity stays open.
                    if (activity != null && !activity.isFinishing() && !(activity instanceof ChannelGdxActivity)) {
                        activity.finish();
                        activity.overridePendingTransition(com.obmebex.lib.payment.R.anim.activity_fade_in, com.obmebex.lib.payment.R.anim.activity_fade_out);
                    }

                    // Runs only when a launcher and a current game both exist: the game starts
                    // again so that what was bought shows.
                    if (GameLauncher.getInstance() != null && GameLauncher.getInstance().getCurrentGame() != null) {
                        GameLauncher.getInstance().getCurrentGame().reset();
                    }
                }
            }

            @Override
            public void onPaymentResult(final PaymentError response) {
                // 显示结果
                if (Gdx.app != null) {
                    // Failures from purchase and login (code 1) end here. Only the message is
                    // shown, and nothing is shown while the game activity is finishing.
                    Activity activity = (Activity) Gdx.app;
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RmadContext.getApplication(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public String getUserId() {
        return UserManager.getInstance().getUserId();
    }

    @Override
    public void purchase(final String moduleId, final String productId) {
        // Both ids are held as shared state on the library singletons and read later when pay
        // runs. Any other call that sets the module id overwrites it.
        setModuleId(moduleId);
        setProductId(productId);

        // Null when putSetting was never called with WECHAT_APP_ID_KEY.
        com.obmebex.lib.payment.PaymentManager.getInstance().setWechatAppId(getSetting(WECHAT_APP_ID_KEY));

        // 获取登陆用户
        UserManager.getInstance().startLogin((Activity) Gdx.app, new UserManager.LoginListener() {

            // Cancelling login ends the purchase with no callback and no message.
            @Override
            public void onLoginCancel() {
                // do nothing
            }

            @Override
            public void onLoginSuccess(final Activity activity) {
                AnalyticsManager.getInstance().setUserId(UserManager.getInstance().getUserId());

                // 显示加载提示
                showLoading(StringResources.getInstance().getString(11001));

                // 获取模块的购买情况
                com.obmebex.lib.payment.handler.product.ProductManager.getInstance().fetchPurchasedProducts(new com.obmebex.lib.payment.handler.product.ProductManager.PurchaseCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoading();
                        // Ownership is checked against the game's ProductManager after the fetch.
                        // An owned product goes to onPaymentStart with code 0 and string 13002
                        // instead of being paid for again.
                        if (productManager.isProductPurchased(moduleId, productId)) {
                            if (com.obmebex.lib.payment.PaymentManager.getInstance().getPaymentCallback() != null) {
                                com.obmebex.lib.payment.PaymentManager.getInstance().getPaymentCallback()
                                        .onPaymentStart(activity, new PaymentError(0, StringResources.getInstance().getString(13002)));

                            }
                        } else {
                            // pay uses the module and product ids set at the top of purchase.
                            com.obmebex.lib.payment.PaymentManager.getInstance().pay((Activity) Gdx.app);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        hideLoading();
                        if (com.obmebex.lib.payment.PaymentManager.getInstance().getPaymentCallback() != null) {
                            // A fetch failure reports code 1 with the library's message through
                            // onPaymentResult, which only shows it as a toast.
                            com.obmebex.lib.payment.PaymentManager.getInstance().getPaymentCallback().onPaymentResult(new PaymentError(1, message));
                        }
                    }
                }, moduleId);
            }
        });
    }

    @Override
    public void login(final String... modules) {
        // 获取登陆用户
        UserManager.getInstance().startLogin((Activity) Gdx.app, new UserManager.LoginListener() {

            @Override
            public void onLoginCancel() {
                // do nothing
            }

            @Override
            public void onLoginSuccess(final Activity activity) {

                // 显示加载提示
                showLoading(StringResources.getInstance().getString(13001));

                // 获取模块的购买情况
                com.obmebex.lib.payment.handler.product.ProductManager.getInstance().fetchPurchasedProducts(new com.obmebex.lib.payment.handler.product.ProductManager.PurchaseCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoading();
                        // Example: login("math", "english") has two modules, so it passes
                        // HIDE_MESSAGE_TOKEN and no toast appears. login("math") passes 13002 when
                        // the fetched data has purchases, and 13004 otherwise. A call with no
                        // modules also takes the single-module branches.
                        if (com.obmebex.lib.payment.PaymentManager.getInstance().getPaymentCallback() != null) {
                            // 登录多个模块时不显示提示消息
                            if (modules.length > 1) {
                                com.obmebex.lib.payment.PaymentManager.getInstance().getPaymentCallback()
                                        .onPaymentStart(activity, new PaymentError(0, PaymentManager.HIDE_MESSAGE_TOKEN));
                            } else if (com.obmebex.lib.payment.handler.product.ProductManager.getInstance().getProductData().hasPurchases()) {
                                com.obmebex.lib.payment.PaymentManager.getInstance().getPaymentCallback()
                                        .onPaymentStart(activity, new PaymentError(0, StringResources.getInstance().getString(13002)));
                            } else {
                                com.obmebex.lib.payment.PaymentManager.getInstance().getPaymentCallback()
                                        .onPaymentStart(activity, new PaymentError(0, StringResources.getInstance().getString(13004)));
                            }

                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        hideLoading();
                        if (com.obmebex.lib.payment.PaymentManager.getInstance().getPaymentCallback() != null) {
                            com.obmebex.lib.payment.PaymentManager.getInstance().getPaymentCallback().onPaymentResult(new PaymentError(1, message));
                        }
                    }
                }, modules);
            }
        });
    }

    /**
     * Fetches the purchases of the modules from the server again.
     */
    @Override
    public void queryPurchases(final QueryCallback callback, String... modules) {
        com.obmebex.lib.payment.handler.product.ProductManager.getInstance().fetchPurchasedProducts(new com.obmebex.lib.payment.handler.product.ProductManager.PurchaseCallback() {
            @Override
            public void onSuccess() {
                // The failure message is dropped. callback must not be null, because both paths
                // call it directly.
                callback.onSuccess();
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure();
            }
        }, modules);
    }

    /**
     * Restoring is the login of the module: its purchases are fetched again and reported, and the game
     * stack is reset so that restored products show.
     */
    @Override
    public void restore(String moduleId) {
        login(moduleId);
    }

    @Override
    public boolean isPurchased(String moduleId, String productId) {
        // The module id is set on the library's product manager before the lookup and stays set
        // after this call returns.
        setModuleId(moduleId);
        return com.obmebex.lib.payment.PaymentManager.getInstance().isPurchased(productId);
    }

    @Override
    public com.obmebex.gdx.plugin.payment.ProductInfo getProductInfo(String moduleId, String pid) {
        com.obmebex.gdx.plugin.payment.ProductInfo result = null;
        setModuleId(moduleId);

        ClientProduct product = com.obmebex.lib.payment.handler.product.ProductManager.getInstance().getProduct(pid);
        if (product != null) {
            try {
                // Prices pass through formatPrice, so "12.00" becomes "¥ 12.00". The result stays
                // null when no product exists for pid or when construction throws
                // NumberFormatException.
                result = new com.obmebex.gdx.plugin.payment.ProductInfo(product.getProductId(), product.getProductName(), product.getProductContent(),
                        product.getNote(), formatPrice(product.getProductPrice()), formatPrice(product.getProductOriginPrice()));
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        return result;
    }

    /**
     * Only fetches product info for the modules and reports the outcome; a null observer is
     * allowed.
     */
    @Override
    public void addLoginObserver(final com.obmebex.gdx.plugin.payment.LoginObserver observer, String... modules) {
        // 预加载模块的产品信息
        com.obmebex.lib.payment.handler.product.ProductManager.getInstance().fetchProducts(new com.obmebex.lib.payment.handler.product.ProductManager.ProductCallback() {
            @Override
            public void onSuccess() {
                if (observer != null) {
                    observer.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                if (observer != null) {
                    observer.onFailure();
                }
            }
        }, modules);
    }

    /**
     * Callbacks given here are not kept. Results reach the game only through the callback
     * registered in initialize.
     */
    @Override
    public void setCallback(PaymentPlugin.Callback callback, String... modules) {
    }

    @Override
    public void setLogoutCallback(PaymentPlugin.LogoutCallback logoutCallback) {
        // Forwarded to UserManager unchanged.
        UserManager.getInstance().setLogoutCallback(logoutCallback);
    }

    private void setModuleId(String moduleId) {
        com.obmebex.lib.payment.handler.product.ProductManager.getInstance().setModuleId(moduleId);
    }

    private void setProductId(String pid) {
        com.obmebex.lib.payment.PaymentManager.getInstance().setProductId(pid);
    }

    private String formatPrice(String price) {
        // Joins the ¥ symbol, a space and the raw price text, with no numeric formatting.
        return CURRENCY_SYMBOL + " " + price;
    }

}
