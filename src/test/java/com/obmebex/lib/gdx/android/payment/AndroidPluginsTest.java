/*
 * Hosts an empty ApplicationAdapter so the Android plugins have a game activity, then drives them
 * through Robolectric shadows. Connectivity state feeds the network and device plugins, StatFs
 * figures feed free space, and toast, dialog and started-intent records show the UI that
 * AndroidStorageInfo puts up. The tests idle the main looper after each UI call before checking
 * it.
 */
package com.obmebex.lib.gdx.android.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.badlogic.gdx.ApplicationAdapter;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.plugin.StorageInfo;
import com.obmebex.lib.gdx.android.R;

/** The Android plugins answer from the framework's state and show their UI on the game activity. */
@RunWith(RobolectricTestRunner.class)
public class AndroidPluginsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = GdxHost.start(new ApplicationAdapter() {
        }).activity;
    }

    /**
     * A connected, available network of the given type; only the type changes between the cases
     * below.
     */
    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkOnMobileOnWifiAndOff() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        AndroidNetworkPlugin network = new AndroidNetworkPlugin();
        AndroidDeviceInfoPlugin device = new AndroidDeviceInfoPlugin();

        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertTrue(network.isConnected());
        // A mobile network counts as connected and as mobile; Wi-Fi counts as connected but not
        // mobile.
        assertTrue(device.isMobileNetwork());
        connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertTrue(network.isConnected());
        assertFalse(device.isMobileNetwork());
        // With no active network, the plugins report neither connected nor mobile.
        connectivity.setActiveNetworkInfo(null);
        assertFalse(network.isConnected());
        assertFalse(device.isMobileNetwork());

        network.showNetworkError();
        assertEquals(activity.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        // The test's own package counts as installed, and an unknown package name does not.
        assertTrue(device.isAppInstalled(activity.getPackageName()));
        assertFalse(device.isAppInstalled("com.obmebex.none"));
    }

    @Test
    public void storageInfoGivesFreeSpaceAndShowsMessagesDialogsAndScreens() {
        AndroidStorageInfo ui = new AndroidStorageInfo();
        // Registers 1000 blocks in total, 300 free and 200 available for the files directory; the
        // answer is the 200 available blocks times the block size, not the free count.
        ShadowStatFs.registerStats(activity.getFilesDir(), 1000, 300, 200);
        assertEquals(200L * ShadowStatFs.BLOCK_SIZE, ui.getAvailableStorage());

        ui.showMessage("saved");
        // Both calls are queued; after idling, the toast reads saved and the loading dialog is
        // showing, and hideLoading dismisses that same dialog.
        ui.showLoading("wait");
        ShadowLooper.idleMainLooper();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading.isShowing());
        ui.hideLoading();
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());

        final List<String> answers = new ArrayList<String>();
        ui.showConfirm("title", "message", "ok", "no", new StorageInfo.Callback() {
            @Override
            public void onSuccess() {
                answers.add("ok");
            }

            @Override
            public void onFailure() {
                answers.add("no");
            }
        });
        ShadowLooper.idleMainLooper();
        // The negative button calls onFailure, so only no is recorded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("no"), answers);

        // The intent takes the given action, is limited to the app's own package, and carries the
        // map entry as a string extra, and the shadow records it as the next started activity.
        ui.open("com.obmebex.lib.video.view", Intent.FLAG_ACTIVITY_NEW_TASK, Collections.<String, Object>singletonMap("bundle_video_id", "XMzk4"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.obmebex.lib.video.view", started.getAction());
        assertEquals(activity.getPackageName(), started.getPackage());
        assertEquals("XMzk4", started.getStringExtra("bundle_video_id"));
    }
}
