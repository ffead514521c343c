/*
 * Runs UnitPurchaseAction.purchaseOrDownload for ccjump grade 2a and unit add through three cases,
 * in order, on one action: bought and unzipped, bought but short of space, and not bought while
 * offline. The overridden onUnitReady records "product/unit" in ready. The helper returns that
 * entry if one was recorded, otherwise the latest toast, so each case yields one string to
 * compare.
 */
package com.obmebex.lib.gdx.core.iap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.net.ConnectivityManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.lib.gdx.android.AndroidServiceLocator;
import com.obmebex.lib.gdx.android.R;
import com.obmebex.lib.gdx.core.PurchaseStrings;
import com.obmebex.lib.payment.handler.product.ProductData;
import com.obmebex.lms.ccjump.bundle.BundleManager;

/** The branches of purchaseOrDownload for a ccjump grade, on the Android plugins. */
@RunWith(RobolectricTestRunner.class)
public class UnitPurchaseActionTest {

    /**
     * Filled by onUnitReady and emptied by the helper, so each case sees only its own entry.
     */
    private final ArrayList<String> ready = new ArrayList<String>();

    /** Runs purchaseOrDownload: the unit reported ready, else the message shown. */
    private String purchaseOrDownload(UnitPurchaseAction action) {
        // Cleared, so that the latest toast can only come from this call.
        ShadowToast.reset();
        action.purchaseOrDownload();
        // Runs the work the action posted to the main looper before the result is read.
        ShadowLooper.idleMainLooper();
        return ready.isEmpty() ? ShadowToast.getTextOfLatestToast() : ready.remove(0);
    }

    /**
     * Replaces the cached purchases for ccjump; with no ids, the list is empty and nothing is
     * bought.
     */
    private static void bought(String... productIds) {
        ProductData data = new ProductData();
        data.getPurchases().put("ccjump", new ArrayList<String>(Arrays.asList(productIds)));
        com.obmebex.lib.payment.handler.product.ProductManager.getInstance().setProductData(data);
    }

    /** The purchases cached by the payment library outlive the test. */
    @After
    public void forgetPurchases() {
        com.obmebex.lib.payment.handler.product.ProductManager.getInstance().clearProductData();
    }

    @Test
    public void readyUnitOfflineOrTooLittleSpace() {
        GdxHost host = GdxHost.start(new ApplicationAdapter() {
        });
        ServiceLocator.instance = new AndroidServiceLocator();
        // The files directory gets 100 blocks, 10 free and 10 available, little enough for the
        // space check in the second case to fail.
        ShadowStatFs.registerStats(host.activity.getFilesDir(), 100, 10, 10);
        UnitPurchaseAction action = new UnitPurchaseAction("ccjump", "2a", "add", new IapController(BundleManager.getInstance())) {
            @Override
            public void onUnitReady(String productId, String unitId) {
                ready.add(productId + "/" + unitId);
            }
        };

        // bought and unzipped
        bought("bundle");
        // The marker file is what marks 2a as unzipped; its contents are not used.
        Gdx.files.local("2a-1.0.marker.txt").writeString("", false);
        assertEquals("2a/add", purchaseOrDownload(action));

        // bought, not unzipped, 40 KB free
        Gdx.files.local("2a-1.0.marker.txt").delete();
        assertEquals(PurchaseStrings.notEnoughSpaceMessage, purchaseOrDownload(action));

        // not bought, offline
        bought();
        // A null active network means offline.
        shadowOf((ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(host.activity.getString(R.string.network_unavailable), purchaseOrDownload(action));
    }
}
