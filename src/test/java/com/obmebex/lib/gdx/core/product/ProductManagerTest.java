/*
 * Tests BundleManager downloading ccjump packs from the local server, and CacheVersionUpdater
 * writing the cached version files. The shared callback records start, complete and cancel events
 * as strings in a synchronized list, so callbacks from other threads can add to it; progress is
 * ignored. playUntil steps frames until a pack's marker file appears, after which a test checks
 * the events and the files on disk. Purchases cached by the payment ProductManager are cleared
 * before and after each test.
 */
package com.obmebex.lib.gdx.core.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.lib.gdx.android.AndroidServiceLocator;
import com.obmebex.lib.payment.handler.product.ProductData;
import com.obmebex.lms.ccjump.bundle.BundleManager;
import com.obmebex.server.LocalServer;

/** The packs of the ccjump products (BundleManager), served by the local server; and the version cache. */
@RunWith(RobolectricTestRunner.class)
public class ProductManagerTest {

    private GdxHost host;
    private final BundleManager bundles = BundleManager.getInstance();
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * A one-element array of callbacks, passed to every download call.
     */
    private final DownloadCallback[] callbacks = {new DownloadCallback() {
        @Override
        public void onStart(String productId) {
            events.add("start " + productId);
        }

        @Override
        public void onProgress(String productId, float progress) {
        }

        @Override
        public void onComplete(String productId) {
            events.add("complete " + productId);
        }

        @Override
        public void onCancel(String productId) {
            events.add("cancel " + productId);
        }
    }};

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void setUp() {
        host = GdxHost.start(new ApplicationAdapter() {
        });
        ServiceLocator.instance = new AndroidServiceLocator();
    }

    /** The purchases cached by the payment library outlive a test. */
    @Before
    @After
    public void forgetPurchases() {
        com.obmebex.lib.payment.handler.product.ProductManager.getInstance().clearProductData();
    }

    /** Plays frames until the file exists (10 s at most), then a few for the work posted with it. */
    private void playUntil(FileHandle file) throws InterruptedException {
        // At most 500 frames with 20 ms pauses, about ten seconds, stopping as soon as the file
        // exists.
        for (int i = 0; i < 500 && !file.exists(); i++) {
            host.frame();
            Thread.sleep(20);
        }
        host.frames(0);
    }

    private static FileHandle marker(String productId) {
        // For example, "3b" gives "3b-1.0.marker.txt".
        return Gdx.files.local(productId + "-1.0.marker.txt");
    }

    @Test
    public void cacheVersionUpdaterWritesBothVersionFilesFromTheServer() throws Exception {
        CacheVersionUpdater.updateCache();
        FileHandle oss = Gdx.files.local("system/cache/oss.json");
        FileHandle api = Gdx.files.local("system/cache/api.json");
        playUntil(oss);
        playUntil(api);

        // Each cache file must equal the matching file under the server root.
        assertEquals(new FileHandle(new File(LocalServer.root, "version.json")).readString(), oss.readString());
        assertEquals(new FileHandle(new File(LocalServer.root, "payment/version")).readString(), api.readString());
    }

    @Test
    public void aDownloadedPackIsUnzippedAndMarkedAndItsProductIsReadyOnceBought() throws Exception {
        bundles.download("3b", callbacks);
        playUntil(marker("3b"));

        assertEquals("[start 3b, complete 3b]", events.toString());
        assertTrue(Gdx.files.local("ccjump/pack/3b.txt").exists());
        // The zip is gone once it has been unzipped and marked.
        assertFalse(Gdx.files.local("3b-1.0.zip").exists());
        assertTrue(bundles.isProductUnzipped("3b"));
        // Unzipped but not yet bought, so the unit is not available.
        assertFalse(bundles.isUnitAvailable("3b", "add"));

        // the bundle holds every grade
        ProductData data = new ProductData();
        data.getPurchases().put("ccjump", new ArrayList<String>(Collections.singletonList("bundle")));
        com.obmebex.lib.payment.handler.product.ProductManager.getInstance().setProductData(data);
        assertTrue(bundles.isProductReady("3b"));
        assertTrue(bundles.isUnitAvailable("3b", "add"));
    }

    @Test
    public void aBrokenPackOnDiskIsDroppedAndFetchedAgain() throws Exception {
        // A corrupt zip is already on disk before the download starts.
        Gdx.files.local("5a-1.0.zip").writeString("not a zip", false);
        bundles.download("5a", callbacks);
        playUntil(marker("5a"));

        // Two starts: the corrupt zip fails to unzip, a toast reports it, and the pack is fetched
        // again and completes.
        assertEquals("[start 5a, start 5a, complete 5a]", events.toString());
        assertEquals("文件解压缩失败", ShadowToast.getTextOfLatestToast());
        assertTrue(Gdx.files.local("ccjump/pack/5a.txt").exists());
    }

    @Test
    public void aFailedDownloadIsRetriedUntilCancelled() throws Exception {
        try {
            LocalServer.stop();
            bundles.download("4a", callbacks);
            // With the server down, the first attempt fails within this wait; the retry then
            // reaches the restarted server.
            Thread.sleep(700);
            LocalServer.start();
            playUntil(marker("4a"));
            assertTrue(marker("4a").exists());

            LocalServer.stop();
            bundles.download("4b", callbacks);
            Thread.sleep(700);
            // Cancelled while waiting to retry, so nothing completes after the server comes back.
            bundles.cancelDownload();
            LocalServer.start();
            Thread.sleep(1500);
            host.frames(0);
        } finally {
            // Restarted in finally, so that later tests have the server even if this test fails.
            LocalServer.start();
        }
        assertTrue(events.contains("complete 4a"));
        assertFalse(events.contains("complete 4b"));
        assertFalse(marker("4b").exists());
        assertFalse(Gdx.files.local("4b-1.0.zip").exists());
    }

    @Test
    public void aDownloadPausedWhileItWaitsToRetryGoesOnWhenResumed() throws Exception {
        try {
            LocalServer.stop();
            bundles.download("2a", callbacks);
            // Paused right after the download starts, while the first request fails.
            bundles.pauseDownload();
            // the failure's retry comes due while paused
            Thread.sleep(1000);
            LocalServer.start();
            bundles.resumeDownload();
            playUntil(marker("2a"));
        } finally {
            LocalServer.start();
        }
        // A single start: the retry that runs after resume adds no second start event.
        assertEquals("[start 2a, complete 2a]", events.toString());
    }
}
