/*
 * Starts the launcher activity on a fresh install with a fixed ANDROID_ID and a local server
 * running. It then runs the main looper for up to 10 s until the activity's own check shows a
 * dialog. After that it calls checkLicense with the none and local types. Each refusal must be a
 * dialog that cannot be cancelled, with the licensing title and the device id in its message, and
 * pressing its positive button must finish the activity.
 */
package com.obmebex.lib.gdx.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.provider.Settings;

import com.obmebex.device.GdxHost;
import com.obmebex.lib.licensing.LicenseChecker;
import com.obmebex.lib.licensing.R;
import com.obmebex.lms.ccjump.CcjumpActivity;
import com.obmebex.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import lib.rmad.app.RmadContext;
import lib.rmad.io.InternalStorage;

/** checkLicense from the launcher activity: "web" (its own check) refused, "none" passes, "local" unlisted blocks. */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {

    /**
     * Written into Settings.Secure.ANDROID_ID; every blocking dialog must show it in its message.
     */
    private static final String DEVICE = "5e1f0a2b3c4d5e6f";

    @Test
    public void webIsRefusedNonePassesAndAnUnlistedDeviceIsBlocked() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // A fresh install: this run's application data, never verified.
        RmadContext.setApplication(app);
        RmadContext.setPersistentStorage(new InternalStorage(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        GdxHost host = new GdxHost(Robolectric.buildActivity(CcjumpActivity.class).setup());
        host.createSurface();
        CcjumpActivity activity = (CcjumpActivity) host.activity;

        // The launcher checks "web"; the licence server refuses.
        long end = System.currentTimeMillis() + 10000;
        // The dialog appears only after the main looper has run, so the loop alternates 10 ms of
        // looper idling with 10 ms of sleep until a dialog exists or 10 s pass.
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        AlertDialog web = ShadowAlertDialog.getLatestAlertDialog();
        assertBlocking(web, app);

        int shown = ShadowDialog.getShownDialogs().size();
        activity.checkLicense(LicenseChecker.TYPE_NONE);
        // TYPE_NONE passes: the number of shown dialogs is unchanged.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        activity.checkLicense(LicenseChecker.TYPE_LOCAL);
        AlertDialog local = ShadowAlertDialog.getLatestAlertDialog();
        // The local check opens a dialog of its own while the first stays up, and the activity
        // keeps running while both are unanswered.
        assertNotSame(web, local);
        assertBlocking(local, app);
        assertFalse(activity.isFinishing());

        // Clicking the positive button of the first dialog and running the queued main-thread work
        // finishes the activity.
        web.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /**
     * A blocking dialog is showing, cannot be cancelled, carries the licensing title, and names
     * the device id in its message.
     */
    private static void assertBlocking(AlertDialog dialog, Application app) {
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(app.getString(R.string.licensing_title), shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains(DEVICE));
    }
}
