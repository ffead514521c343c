/*
 * Runs IapController against a freshly launched ccjump home game for each test, driving libGDX
 * frames through GdxHost. It checks the overlays, Android dialogs, toasts and log lines the
 * controller produces. play and tap advance frames so that scheduled game actions run. The local
 * server, started once for the class, answers product requests; the download test points
 * ServerConfig.ossBaseUrl at its own slow server. The After step restores that URL and clears the
 * static service locator.
 */
package com.obmebex.lib.gdx.core.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.Gdx;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.net.download.DownloadManager;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.text2.BitmapTextEntity;
import com.obmebex.gdx.touch.TouchInputHandler;
import com.obmebex.lib.gdx.android.AndroidServiceLocator;
import com.obmebex.lib.gdx.core.PurchaseStrings;
import com.obmebex.lib.gdx.core.ServerConfig;
import com.obmebex.lib.gdx.core.ui.dialog.confirm.UiDialogConfirmGame;
import com.obmebex.lib.gdx.core.ui.dialog.download.UiDialogDownloadGame;
import com.obmebex.lib.gdx.core.ui.dialog.download.UiDialogDownloadWorld;
import com.obmebex.lib.gdx.core.ui.dialog.parental.UiDialogParentalGame;
import com.obmebex.lib.gdx.core.ui.dialog.payment.UiDialogPaymentGame;
import com.obmebex.lib.gdx.core.ui.dialog.payment.UiDialogPaymentWorld;
import com.obmebex.lib.payment.handler.product.ProductManager;
import com.obmebex.lms.ccjump.bundle.BundleManager;
import com.obmebex.lms.ccjump.game.ui.home.UiHomeGame;
import com.obmebex.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class IapControllerTest {

    /**
     * The configured OSS base, saved so that restore can put it back after the download test
     * changes it.
     */
    private static final String OSS = ServerConfig.ossBaseUrl;

    private GameLauncher launcher;
    private GdxHost host;
    private IapController iap;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void launchHome() throws Exception {
        launcher = new GameLauncher();
        host = GdxHost.start(launcher);
        launcher.initialize();
        // The Android service locator is installed before the home game is launched.
        ServiceLocator.instance = new AndroidServiceLocator();
        launcher.launch(new UiHomeGame());
        // One second of frames lets the home screen finish launching before the controller is
        // built.
        play(1);
        iap = new IapController(BundleManager.getInstance());
    }

    @After
    public void restore() {
        ServerConfig.ossBaseUrl = OSS;
        ServiceLocator.instance = null;
    }

    /** Plays frames until the game clocks (at most 1/24 s a frame) have moved on by the seconds. */
    private void play(float seconds) throws InterruptedException {
        // t grows by each frame's raw delta, capped at 1/24 s. With 0.05 s frames, for example,
        // each step counts about 0.0417 s, so play(1) runs 24 frames.
        for (float t = 0; t < seconds; t += Math.min(Gdx.graphics.getRawDeltaTime(), 1 / 24f)) {
            host.frame();
            // The sleep lets real time pass between frames.
            Thread.sleep(10);
        }
    }

    private void tap(float x, float y) throws InterruptedException {
        // A down and an up at the same point, pointer 0 and button 0, make a tap; the frames
        // played afterwards run its effects.
        TouchInputHandler.getInstance().touchDown((int) x, (int) y, 0, 0);
        TouchInputHandler.getInstance().touchUp((int) x, (int) y, 0, 0);
        play(0.1f);
    }

    private static void setNetwork(Context context, NetworkInfo network) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    @Test
    public void onMobileDataTheConfirmDialogConfirmsThenCloses() throws Exception {
        // A connected TYPE_MOBILE network, so the purchase sees mobile data.
        setNetwork(host.activity, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        iap.purchase("1a");
        play(1.5f);
        UiDialogConfirmGame confirm = UiDialogConfirmGame.getInstance();
        assertTrue(launcher.getOverlays().contains(confirm));

        // A tap at (400, 560) closes the confirm dialog.
        tap(400, 560);
        assertFalse(launcher.getOverlays().contains(confirm));
        // onConfirm asks for the parental gate half a second later.
        play(1);
        assertTrue(launcher.getOverlays().contains(UiDialogParentalGame.getInstance()));
    }

    @Test
    public void paymentDialogOffersRetryOnAFailedFetchThenShowsThePrices() throws Exception {
        // Cleared, so that buyProducts has to fetch the products.
        ProductManager.getInstance().clearProductData();
        Context app = RuntimeEnvironment.getApplication();
        // The active network is kept so it can be restored before the retry.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the fetch fails, and the retry alert appears.
        setNetwork(app, null);
        iap.buyProducts("ccjump", "1a", "bundle");
        play(1.5f);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(PurchaseStrings.cannotRetrieveMessage, shadowOf(retry).getTitle());

        setNetwork(app, online);
        // The positive button retries the fetch, now online.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        play(2);

        List<String> texts = new ArrayList<String>();
        // Visible text entities only; hidden entities in the dialog's world are skipped.
        for (Entity entity : UiDialogPaymentGame.getInstance().getWorld().getAllEntities()) {
            if (entity instanceof BitmapTextEntity && entity.isVisible()) {
                texts.add(((BitmapTextEntity) entity).getText());
            }
        }
        // 1a at 12.00; the bundle at 98.00, once 144.00.
        Collections.sort(texts);
        // The sort is by string, so "¥ 144" comes before "¥ 98" because '1' sorts before '9'.
        assertEquals("[¥ 12, ¥ 144, ¥ 98]", texts.toString());
        // the dialog's opening reached the analytics
        List<ShadowLog.LogItem> tracked = ShadowLog.getLogsForTag("AnalyticsManager");
        // The last line under the AnalyticsManager tag must be the dialog's event.
        assertEquals("event:" + UiDialogPaymentWorld.TAG, tracked.get(tracked.size() - 1).msg);
    }

    @Test
    public void downloadDialogFollowsTheProgressAndCancelStopsIt() throws Exception {
        // A pack server on loopback slow enough (1 KB/s) for the download to be seen and cancelled.
        MockWebServer server = new MockWebServer();
        // 10000 bytes at 100 bytes every 100 ms is 1000 bytes a second, about ten seconds in all.
        // About 2.5 s in, the progress sits near 25%, well under the 75 the test allows.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[10000])).throttleBody(100, 100, TimeUnit.MILLISECONDS));
        server.start();
        // Requests to the OSS base go to this server, which answers with the queued body.
        ServerConfig.ossBaseUrl = server.url("/oss").toString();
        try {
            iap.downloadProduct("6b");
            play(1.5f);
            UiDialogDownloadWorld world = UiDialogDownloadGame.getInstance().getWorld();
            // The label holds a bare number; the percent sign is a separate entity.
            float first = Float.parseFloat(world.progressValueLabel.getText());
            play(1);
            float later = Float.parseFloat(world.progressValueLabel.getText());
            assertTrue(first + " then " + later, first > 0 && later > first && later < 75);
            // the value right of the bar, and the % after it on its line
            BitmapTextEntity percent = null;
            for (Entity entity : world.getAllEntities()) {
                if (entity instanceof BitmapTextEntity && "%".equals(((BitmapTextEntity) entity).getText())) {
                    percent = (BitmapTextEntity) entity;
                }
            }
            assertTrue(world.progressValueLabel.getX() > world.progressBar.getRight());
            assertTrue(percent.getX() >= world.progressValueLabel.getRight());
            // Same line: the y values may differ by at most 1.
            assertEquals(world.progressValueLabel.getY(), percent.getY(), 1);

            // A tap at (600, 530) cancels the download.
            tap(600, 530);
            play(0.5f);
            assertFalse(launcher.getOverlays().contains(UiDialogDownloadGame.getInstance()));
            assertFalse(DownloadManager.getInstance().isDownloading());
            assertEquals("下载已取消", ShadowToast.getTextOfLatestToast());
        } finally {
            // Shut down in finally, so that a failed assertion does not leave the server running.
            server.shutdown();
        }
    }
}
