/*
 * Adds channel-specific login, update checks and purchase restoration on top of
 * GdxSurfaceActivity, selected by ServerConfig.userId. Each resume resets the retry counters and
 * calls restoreEntitlements. That method queries purchases through ProductManager when a user is
 * logged in and through the payment plugin every time. A background thread waits on a
 * CountDownLatch until those queries finish, then resets the current game if the purchased count
 * grew. For the NAX channels, login data in the launching or new intent logs the user in, and a
 * successful login starts another restoration.
 */
package com.obmebex.lib.gdx.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.plugin.PaymentPlugin;
import com.obmebex.gdx.plugin.Plugins;
import com.obmebex.gdx.plugin.callback.QueryCallback;
import com.obmebex.lib.gdx.core.ServerConfig;
import com.obmebex.lib.gdx.core.login.LoginParser;
import com.obmebex.lib.gdx.core.login.UserInfo;
import com.obmebex.lib.payment.PaymentManager;
import com.obmebex.lib.payment.handler.product.ProductManager;
import com.obmebex.lib.payment.handler.user.UserManager;
import com.obmebex.lib.payment.result.PaymentResult;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import lib.rmad.app.ExceptionHandler;

/**
 * GameLauncher android activity with channel specific setup.
 */
public class ChannelGdxActivity extends GdxSurfaceActivity {

    static final String TAG = "GdxAndroidActivity";

    /**
     * Failures allowed per query kind before retrying stops.
     */
    static final int MAX_RETRIES = 3;

    /**
     * Delay before the reflective update check, in milliseconds.
     */
    static final long UPDATE_CHECK_DELAY_MS = 1000;


    /**
     * Failure counts for the product fetch and the payment plugin query; both reset on resume and
     * after a successful login.
     */
    private int purchaseRetryCount;
    private int loginRetryCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hms
        if (ServerConfig.userId.equals("HUI")) {
            // Posted with a delay on the main looper; a missing class or method is passed to
            // ExceptionHandler instead of crashing.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Class<?> clazz = Class.forName("com.huawei.android.hms.agent.HMSAgent");
                        Method method = clazz.getMethod("checkUpdate", Activity.class);
                        method.invoke(null, ChannelGdxActivity.this);
                    } catch (Exception e) {
                        ExceptionHandler.handleException(e);
                    }
                }
            }, UPDATE_CHECK_DELAY_MS);
        }

        if (ServerConfig.userId.equals("NAX") || ServerConfig.userId.equals("NAX2")) {
            loginFromIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (ServerConfig.userId.equals("NAX") || ServerConfig.userId.equals("NAX2")) {
            loginFromIntent(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        purchaseRetryCount = 0;
        loginRetryCount = 0;
        restoreEntitlements();
    }

    /**
     * The latch holds one count per query made in this round. A failure counts its round down and,
     * while its counter is below MAX_RETRIES, starts a fresh round with its own latch and
     * snapshot. Example: failures one and two of the same kind each start a new round, and the
     * third failure stops retrying, so at most two retries follow the first attempt.
     */
    private void restoreEntitlements() {
        // restore entitlements
        final CountDownLatch latch;
        // counted before the queries start, so purchases they find are new against it
        final int purchasedProductSize = ProductManager.getInstance().getPurchasedProducts().size();

        // The ProductManager fetch is made only for a logged-in user, which adds a second count to
        // the latch.
        if (UserManager.getInstance().isLoggedIn()) {
            latch = new CountDownLatch(2);
            final CountDownLatch latch1 = latch;

            ProductManager.getInstance().fetchPurchasedProducts(new ProductManager.PurchaseCallback() {
                @Override
                public void onSuccess() {
                    latch1.countDown();
                }

                @Override
                public void onFailure(String error) {
                    purchaseRetryCount++;
                    if (purchaseRetryCount < MAX_RETRIES) {
                        // this round ends here; the retry is a new round
                        latch1.countDown();
                        restoreEntitlements();
                    } else {
                        latch1.countDown();
                    }
                }
            }, getProductIds());
        } else {
            latch = new CountDownLatch(1);
        }

        final CountDownLatch latch1 = latch;
        // Runs in every round, whether or not a user is logged in.
        Plugins.getPaymentPlugin().queryPurchases(new QueryCallback() {

            @Override
            public void onSuccess() {
                latch1.countDown();
            }

            @Override
            public void onFailure() {
                loginRetryCount++;
                if (loginRetryCount < MAX_RETRIES) {
                    latch1.countDown();
                    restoreEntitlements();
                } else {
                    latch1.countDown();
                }
            }
        }, getProductIds());

        // wait for the queries to finish off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks only this background thread until every query of the round has
                    // reported success or failure, so the main thread never waits on the latch.
                    latch1.await();
                } catch (InterruptedException e) {
                }

                // reset game if there is a new purchase
                if (ProductManager.getInstance().getPurchasedProducts().size() > purchasedProductSize &&
                        Gdx.app != null && GameLauncher.getInstance() != null &&
                        GameLauncher.getInstance().getCurrentGame() != null) {

                    // Example: 2 purchased products before the round and 3 after trigger a reset;
                    // a failure inside reset is passed to ExceptionHandler rather than ending the
                    // thread.
                    try {
                        GameLauncher.getInstance().getCurrentGame().reset();
                    } catch (Throwable t) {
                        ExceptionHandler.handleException(t);
                    }
                }
            }
        }).start();
    }

    @Override
    public void exit() {
        // Closes the activity with fade animations instead of the default transition.
        finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    /**
     * Product ids used by both queries; by default a single id equal to ServerConfig.sessionKey,
     * and subclasses can override it.
     */
    protected String[] getProductIds() {
        return new String[] {ServerConfig.sessionKey};
    }

    /**
     * Reads the "login_data" extra; when there are no extras, no data or no parsed user id, a
     * logged-in user only gets a refresh whose result is ignored, and nothing else happens.
     */
    private void loginFromIntent(Intent intent) {
        UserInfo userInfo = null;
        if (intent.getExtras() != null) {
            String loginData = intent.getExtras().getString("login_data");
            if (loginData != null) {
                userInfo = LoginParser.parseUserInfo(loginData);
            }
        }

        if (userInfo == null || userInfo.getUserId() == null) {
            if (UserManager.getInstance().isLoggedIn()) {
                UserManager.getInstance().refreshLogin(new PaymentPlugin.ResultCallback() {
                    @Override
                    public void onSuccess() {}

                    @Override
                    public void onFailure() {}
                });
            }
            return;
        }

        // A successful login resets both retry counters and restores purchases for the new user; a
        // failure shows the result message in a short toast.
        UserManager.getInstance().login(userInfo.getUserId(), userInfo.getDisplayName(),
                new PaymentManager.PaymentListener() {
            @Override
            public void onSuccess(PaymentResult result) {
                purchaseRetryCount = 0;
                loginRetryCount = 0;
                restoreEntitlements();
            }

            @Override
            public void onFailure(PaymentResult result) {
                Toast.makeText(ChannelGdxActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
