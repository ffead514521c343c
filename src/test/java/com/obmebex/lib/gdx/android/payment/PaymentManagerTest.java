/*
 * Drives the payment plugin through Robolectric, from the launcher activity through login, the pay
 * screen, HMS pay answers and logout. Before each test, the local server is started, the user and
 * product singletons are reset, and the launcher surface is built so the store plugin can be read.
 * openPayScreen waits for the products before calling logIn. logIn calls purchase, builds the
 * login activity from the intent purchase started, completes SMS login and builds the pay screen
 * the same way. Server answers arrive on the main looper, so every check goes through await, which
 * idles that looper until the condition holds or ten seconds pass.
 */
package com.obmebex.lib.gdx.android.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.hms.activity.BridgeActivity;
import com.huawei.hms.support.api.hwid.HuaweiId;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.plugin.PaymentPlugin;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.plugin.payment.LoginObserver;
import com.obmebex.lib.payment.R;
import com.obmebex.lib.payment.api.HuaweiOrderClient;
import com.obmebex.lib.payment.handler.product.ProductManager;
import com.obmebex.lib.payment.handler.user.UserManager;
import com.obmebex.lib.payment.view.login.HuaweiPaymentLoginActivity;
import com.obmebex.lib.payment.view.pay.HuaweiPaymentPayActivity;
import com.obmebex.lms.ccjump.CcjumpActivity;
import com.obmebex.server.LocalServer;
import com.obmebex.ws.auth.data.v2.ClientProduct;
import com.obmebex.ws.auth.data.v2.HuaweiOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import lib.rmad.app.RmadContext;
import lib.rmad.io.InternalStorage;

/** The Huawei build's PaymentPlugin from the launcher: login, pay screen, HMS pay answers, logout. */
@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {

    /**
     * Module id passed to purchase, isPurchased and addLoginObserver, and granted on the local
     * server.
     */
    private static final String MODULE = "ccjump";

    private Application app;
    /**
     * The store plugin registered by the launcher; set afresh in each test's setup.
     */
    private PaymentPlugin plugin;

    @Before
    public void startLauncher() throws Exception {
        // Started first, so that the singletons and the launcher built below can reach it.
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        // A fresh install: this run's application data, no user, no cached products.
        RmadContext.setApplication(app);
        RmadContext.setPersistentStorage(new InternalStorage(app));
        // Nulling the singletons drops any user or product data an earlier test left in them.
        UserManager.instance = null;
        ProductManager.instance = null;
        // A fixed ANDROID_ID, so every run sees the same device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a2b3c4d5e6f");
        new GdxHost(Robolectric.buildActivity(CcjumpActivity.class).setup()).createSurface();
        // Read only after the launcher activity and its surface are set up.
        plugin = ServiceLocator.getStore();
    }

    @After
    public void payCancelledAgain() {
        // Tests that change the HMS pay answer get this value back. The cancelled-or-unpaid test
        // pays once without setting it and expects the user-cancel toast.
        HuaweiPay.payReturnCode = 30000;
    }

    @Test
    public void purchaseLogsInBySmsThenThePayScreenListsTheProduct() throws Exception {
        Activity pay = openPayScreen("13800000001", "2b");

        assertEquals("13800000001", plugin.getUserId());
        assertEquals("13800000001", ((TextView) pay.findViewById(R.id.user)).getText().toString());
        // One row, for the single product fetched for this module.
        ListAdapter list = ((ListView) pay.findViewById(R.id.listview_pay)).getAdapter();
        assertEquals(1, list.getCount());
        assertEquals("二年级下册", ((ClientProduct) list.getItem(0)).getProductName());
        // Each flow ends by checking that every ProgressDialog shown during login and fetching was
        // dismissed.
        awaitNoSpinner();
    }

    @Test
    public void thePayScreenOpensBeforeTheProductsAreFetched() throws Exception {
        // logIn is called directly, without waiting for the login observer, so the product fetch
        // has not finished when the screen is built.
        Activity pay = logIn("13800000006", "2b");

        assertEquals(0, ((ListView) pay.findViewById(R.id.listview_pay)).getAdapter().getCount());
        awaitNoSpinner();
    }

    @Test
    public void huaweiPayCancelledOrUnpaidIsReportedAndTheProductStaysUnpaid() throws Exception {
        Activity pay = openPayScreen("13800000002", "1a");

        // First pass: the HMS answer left by tearDown, reported as a user cancel.
        payWithHuawei(pay);
        awaitToast(app.getString(R.string.payment_error_user_cancel));
        HuaweiPay.payReturnCode = 0; // HMS says paid, but the server lists no purchase
        ((HuaweiPaymentPayActivity) pay).getApiClient().disconnect(); // and the HMS connection is lost: paying connects again
        payWithHuawei(pay);
        awaitToast(app.getString(R.string.payment_error_not_purchased));
        // Neither answer marks the product bought, and the pay screen stays open for another try.
        assertFalse(plugin.isPurchased(MODULE, "1a"));
        assertFalse(pay.isFinishing());
        awaitNoSpinner();
    }

    @Test
    public void anOrderPaidOnTheServerIsPurchasedAfterTheQuery() throws Exception {
        Activity pay = openPayScreen("13800000003", "3a");

        // Granted before paying, so the server query that follows the HMS answer finds the
        // purchase.
        LocalServer.grant("13800000003", MODULE, "3a");
        HuaweiPay.payReturnCode = 0;
        payWithHuawei(pay);
        awaitToast(app.getString(com.obmebex.lib.gdx.android.R.string.already_pay_for_product));
        assertTrue(plugin.isPurchased(MODULE, "3a"));
        // A confirmed purchase closes the pay screen.
        assertTrue(pay.isFinishing());
        // Bought: buying again only says so.
        plugin.purchase(MODULE, "3a");
        awaitToast(app.getString(com.obmebex.lib.gdx.android.R.string.product_already_purchased));
    }

    @Test
    public void aFailedOrderHidesTheSpinnerAndIsReported() throws Exception {
        // The server goes away before the order is made.
        Activity pay = openPayScreen("13800000004", "4a");
        // Stopped only after the pay screen is open, so only the order request fails.
        LocalServer.stop();

        // The Huawei option is tapped directly rather than through payWithHuawei, because no HMS
        // screen is expected to start.
        pay.findViewById(R.id.huawei).performClick();
        awaitToast(app.getString(R.string.payment_error_network));
        awaitNoSpinner();
    }

    @Test
    public void anOrderAnsweredWithAnEmptyBodyFails() {
        HuaweiOrderClient client = new HuaweiOrderClient();
        // The post override calls onSuccess on the same thread with status 200 and an empty body,
        // so createOrder's callback runs before createOrder returns.
        client.httpClient = new AsyncHttpClient() {
            @Override
            public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface handler) {
                ((AsyncHttpResponseHandler) handler).onSuccess(200, new Header[0], new byte[0]);
                return null;
            }
        };
        // An array, so that the anonymous callback can write to it; it stays null if neither
        // callback runs, and the assertion catches that too.
        final String[] result = {null};
        client.createOrder("13800000007", new HashMap<String, String>(), new HuaweiOrderClient.OrderCallback() {
            @Override
            public void onSuccess(HuaweiOrder huaweiOrder) {
                result[0] = "order " + huaweiOrder;
            }

            @Override
            public void onFailure() {
                result[0] = "failure";
            }
        });
        assertEquals("failure", result[0]);
    }

    @Test
    public void aFailedHuaweiSignInHidesTheSpinnerAndIsReported() throws Exception {
        // No HMS account is signed in, so the Huawei button has to go through the HMS sign-in
        // screen.
        HuaweiId.account = null;
        final Activity login = Robolectric.buildActivity(HuaweiPaymentLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_huawei).performClick();
        // No account signed in: HMS opens its sign-in screen; then its authorisation (request 1002) answers a failure.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each call pops one started intent; intents for other screens are dropped until
                // BridgeActivity shows up.
                Intent next = shadowOf(login).getNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(BridgeActivity.class.getName());
            }
        });
        // The answer goes straight to the login fragment; the empty Intent carries no account.
        login.getFragmentManager().findFragmentById(R.id.payment_login_fragment).onActivityResult(1002, Activity.RESULT_OK, new Intent());
        awaitToast(app.getString(R.string.login_error_other));
        awaitNoSpinner();
    }

    @Test
    public void logoutAfterItsConfirmClearsTheUser() throws Exception {
        Activity pay = openPayScreen("13800000005", "1b");

        pay.findViewById(R.id.login_out).performClick();
        // The most recent AlertDialog is the logout confirmation opened by the tap.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.check_login_out), shadowOf(confirm).getMessage().toString());
        // Still logged in here: the tap alone only asks.
        assertTrue(UserManager.getInstance().isLoggedIn());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast(app.getString(R.string.login_out_success));
        assertNull(plugin.getUserId());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertTrue(pay.isFinishing());
    }

    /** The products fetched, then the pay screen opened as logIn does. */
    private Activity openPayScreen(String phone, String productId) throws Exception {
        // An array, so that the anonymous observer can set it.
        final boolean[] loaded = {false};
        // onSuccess sets the flag; onFailure does nothing, so a failed fetch ends in await's
        // timeout.
        plugin.addLoginObserver(new LoginObserver() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onFailure() {
            }
        }, MODULE);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded[0];
            }
        });
        return logIn(phone, productId);
    }

    /** purchase() opens the login screen; SMS login there, with the code the server sent, opens the pay screen. */
    private Activity logIn(final String phone, String productId) throws Exception {
        // No user is logged in, so purchase starts the login screen.
        plugin.purchase(MODULE, productId);
        // Built from the very intent purchase started, taken from the application's
        // started-activity queue by started().
        Activity login = Robolectric.buildActivity(HuaweiPaymentLoginActivity.class, started(HuaweiPaymentLoginActivity.class)).setup().get();
        ((TextView) login.findViewById(R.id.txt_phone_number)).setText(phone);
        // Asks the server to send a code to this phone.
        login.findViewById(R.id.btn_sms_code).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code is read back from the local server; the wait ends once UserManager
                // accepts it.
                String code = LocalServer.smsCode(phone);
                return code != null && UserManager.getInstance().verifySmsCode(code);
            }
        });
        ((TextView) login.findViewById(R.id.txt_sms_code)).setText(LocalServer.smsCode(phone));
        // Logging in here starts the pay screen, which is built from its started intent on the
        // next line.
        login.findViewById(R.id.btn_register).performClick();
        return Robolectric.buildActivity(HuaweiPaymentPayActivity.class, started(HuaweiPaymentPayActivity.class)).setup().get();
    }

    /** Taps the Huawei option; the HMS pay screen (BridgeActivity) runs and its answer goes back to the pay screen. */
    private void payWithHuawei(Activity pay) throws Exception {
        final ShadowActivity shadow = shadowOf(pay);
        pay.findViewById(R.id.huawei).performClick();
        // An array, so that the polling callable can keep the matched request for the checks after
        // the wait.
        final ShadowActivity.IntentForResult[] request = {null};
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Pops one request per poll, so requests for other screens are skipped.
                request[0] = shadow.getNextStartedActivityForResult();
                return request[0] != null && request[0].intent.getComponent().getClassName().equals(BridgeActivity.class.getName());
            }
        });
        // The pay screen must start HMS with REQUEST_PAY.
        assertEquals(HuaweiPaymentPayActivity.REQUEST_PAY, request[0].requestCode);
        // Creating BridgeActivity from the request intent runs its create step, which sets the
        // result code and intent read below.
        ShadowActivity bridge = shadowOf(Robolectric.buildActivity(BridgeActivity.class, request[0].intent).create().get());
        // receiveResult matches the intent to the recorded request and delivers the result to the
        // pay screen's onActivityResult.
        shadow.receiveResult(request[0].intent, bridge.getResultCode(), bridge.getResultIntent());
    }

    /**
     * Pops the application's started intents, dropping any of other classes, until one for the
     * given activity class appears; that intent is returned.
     */
    private Intent started(final Class<? extends Activity> type) throws Exception {
        final Intent[] intent = {null};
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = shadowOf(app).getNextStartedActivity();
                return intent[0] != null && intent[0].getComponent().getClassName().equals(type.getName());
            }
        });
        return intent[0];
    }

    private void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // showedToast matches any toast shown so far, not only the latest one.
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Every loading dialog shown is hidden again. */
    private static void awaitNoSpinner() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getShownDialogs also lists dismissed dialogs, so only a ProgressDialog that is
                // still showing fails the check; if no dialog was ever shown, the check holds at
                // once.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Runs the main looper (server answers come on it) until the condition holds, for at most 10 s. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any idling, so a condition that already holds returns at
        // once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Fails with "timed out" once the ten-second deadline has passed and the condition is
            // still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // The real-time sleep lets HTTP threads post their answers before the next idle.
            Thread.sleep(10);
        }
    }
}
