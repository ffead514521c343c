/*
 * Builds the shell activity, a bare GdxSurfaceActivity subclass, with Robolectric and wraps it in
 * a GdxHost with a surface. The tests check what the shell wires up: the launcher as application
 * listener, the Android services in the ServiceLocator, launching a game from an intent, storage
 * permission requests, and pause and resume reaching music and downloads. A local server is
 * started once for the class. start clears ServiceLocator.instance so that each new activity
 * installs its own locator.
 */
package com.obmebex.lib.gdx.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.obmebex.device.Clips;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.audio.ManagedMusic;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.game.demo.DemoGame;
import com.obmebex.gdx.net.download.DownloadManager;
import com.obmebex.gdx.plugin.DeviceInfoPlugin;
import com.obmebex.gdx.plugin.ExceptionListener;
import com.obmebex.gdx.plugin.LifecyclePlugin;
import com.obmebex.gdx.plugin.NetworkPlugin;
import com.obmebex.gdx.plugin.PaymentPlugin;
import com.obmebex.gdx.plugin.ResourcePlugin;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.plugin.StorageInfo;
import com.obmebex.gdx.plugin.StoragePlugin;
import com.obmebex.lib.gdx.android.payment.AndroidDeviceInfoPlugin;
import com.obmebex.lib.gdx.android.payment.AndroidExceptionListener;
import com.obmebex.lib.gdx.android.payment.AndroidNetworkPlugin;
import com.obmebex.lib.gdx.android.payment.AndroidStorageInfo;
import com.obmebex.lib.gdx.android.payment.AndroidStoragePlugin;
import com.obmebex.lib.gdx.android.payment.EmptyCallbackHandler;
import com.obmebex.lib.gdx.android.payment.PaymentManager;
import com.obmebex.lib.gdx.android.payment.VideoPlayer;
import com.obmebex.server.LocalServer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** The Android shell, as a GdxSurfaceActivity subclass hosts it. */
@RunWith(RobolectricTestRunner.class)
public class GdxSurfaceActivityTest {

    /**
     * Empty, so the tests see only what GdxSurfaceActivity itself provides.
     */
    public static class ShellActivity extends GdxSurfaceActivity {
    }

    private GdxHost host;
    private ShellActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void start() {
        // ServiceLocator.instance is static and outlives a test, so it is reset before each
        // activity is built.
        ServiceLocator.instance = null;
        host = new GdxHost(Robolectric.buildActivity(ShellActivity.class).setup());
        host.createSurface();
        activity = (ShellActivity) host.activity;
    }

    @Test
    public void startsItsLauncherWithTheAndroidServices() {
        assertSame(activity.getApplicationListener(), GameLauncher.getInstance());
        assertNotNull(GameLauncher.getInstance().getAssetResolver());
        assertTrue(ServiceLocator.instance instanceof AndroidServiceLocator);
        // Each pair is a service interface and the class the shell registers for it; assertSame on
        // getClass demands that exact class, not a subclass.
        Class<?>[][] services = {{ExceptionListener.class, AndroidExceptionListener.class}, {StoragePlugin.class, AndroidStoragePlugin.class},
                {StorageInfo.class, AndroidStorageInfo.class}, {NetworkPlugin.class, AndroidNetworkPlugin.class},
                {PaymentPlugin.class, PaymentManager.class}, {DeviceInfoPlugin.class, AndroidDeviceInfoPlugin.class},
                {ResourcePlugin.class, VideoPlayer.class}, {LifecyclePlugin.class, EmptyCallbackHandler.class}};
        for (Class<?>[] service : services) {
            assertSame(service[1], ServiceLocator.get(service[0]).getClass());
        }
    }

    /**
     * Delivers an intent that names DemoGame by class name and carries the arguments as a string
     * array, then runs 0.2 s of frames so the launcher can act on it.
     */
    private void newIntent(String... args) {
        host.controller.newIntent(new Intent().putExtra(AbstractGdxAndroidActivity.GAME_TYPE_EXTRA, DemoGame.class.getName())
                .putExtra(AbstractGdxAndroidActivity.GAME_ARGUMENTS_EXTRA, args));
        host.frames(0.2f);
    }

    @Test
    public void anIntentNamingAGameLaunchesItOnceWithItsArguments() {
        GameLauncher launcher = GameLauncher.getInstance();
        newIntent("1a", "add");
        assertTrue(launcher.getCurrentGame() instanceof DemoGame);
        assertArrayEquals(new String[] {"1a", "add"}, launcher.getCurrentGame().getArgs());
        // One game on the stack: the intent launched it exactly once.
        assertEquals(1, launcher.getStackSize());

        // the next one replaces it
        newIntent("2b");
        assertArrayEquals(new String[] {"2b"}, launcher.getCurrentGame().getArgs());
        assertEquals(1, launcher.getStackSize());
    }

    @Test
    public void ensurePermissionsAsksForStorageAndReportsTheAnswer() {
        final List<String> answers = new ArrayList<String>();
        AbstractGdxAndroidActivity.PermissionCallback callback = new AbstractGdxAndroidActivity.PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, String[] permissions, int[] grantResults) {
                answers.add("granted " + requestCode);
            }

            @Override
            public void onPermissionsDenied(int requestCode, String[] permissions, int[] grantResults) {
                answers.add("denied " + requestCode);
            }
        };
        // A storage request asks for read and write external storage, in that order.
        activity.ensurePermissions(AbstractGdxAndroidActivity.PERMISSION_REQUEST_STORAGE, callback);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, request.requestedPermissions);

        int granted = PackageManager.PERMISSION_GRANTED;
        // All granted calls onPermissionsGranted; a single denial among the results calls
        // onPermissionsDenied; both pass request code 1.
        activity.onRequestPermissionsResult(request.requestCode, storage, new int[] {granted, granted});
        activity.onRequestPermissionsResult(request.requestCode, storage, new int[] {granted, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("granted 1", "denied 1"), answers);

        // once granted, nothing is asked, and the caller hears at once that it is granted
        shadowOf(activity.getApplication()).grantPermissions(storage);
        // A null callback is accepted when the permission is already held.
        activity.ensurePermissions(AbstractGdxAndroidActivity.PERMISSION_REQUEST_STORAGE, null);
        activity.ensurePermissions(AbstractGdxAndroidActivity.PERMISSION_REQUEST_STORAGE, callback);
        // The last request is still the first request object, which shows that no new request was
        // made.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(Arrays.asList("granted 1", "denied 1", "granted 1"), answers);
    }

    @Test
    public void pauseAndResumeReachTheTopGameAndTheDownloads() throws Exception {
        Clips.last(60000);
        DemoGame game = new DemoGame();
        GameLauncher.getInstance().launch(game);
        host.frames(0.1f);
        Gdx.files.local("tune.mp3").writeBytes(new byte[] {0}, false);
        ManagedMusic music = game.getAssetManager().loadMusic("tune.ogg");
        music.play();
        // a 30 KB download served over 3 s
        MockWebServer server = new MockWebServer();
        // The body goes out 1000 bytes every 100 ms, thirty chunks in all, so there is time to
        // pause partway.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[30000])).throttleBody(1000, 100, TimeUnit.MILLISECONDS));
        // Bytes arrive first in slow.bin.download; the loop waits up to 5 s (500 × 10 ms) for the
        // first of them.
        FileHandle partial = Gdx.files.local("slow.bin.download");
        DownloadManager.getInstance().download(server.url("/slow.bin").toString(), "slow.bin", null);
        for (int i = 0; i < 500 && partial.length() == 0; i++) {
            Thread.sleep(10);
        }

        // After the pause, 0.5 s lets writes in flight land, and then the partial file must not
        // grow over the next second.
        host.pause();
        assertTrue(music.isPaused());
        Thread.sleep(500);
        long held = partial.length();
        Thread.sleep(1000);
        assertEquals(held, partial.length());

        // Resuming the controller and running one frame restarts the music; the download then has
        // up to 10 s (500 × 20 ms) to produce slow.bin with all 30000 bytes.
        host.controller.resume();
        host.frame();
        assertFalse(music.isPaused());
        for (int i = 0; i < 500 && !Gdx.files.local("slow.bin").exists(); i++) {
            Thread.sleep(20);
        }
        server.shutdown();
        assertEquals(30000, Gdx.files.local("slow.bin").length());
    }
}
