/*
 * Drives the download progress dialog from download events. As a DownloadCallback it shows the
 * dialog when a download starts, dismisses it on completion or cancel, and passes progress values
 * to the world. getInstance keeps one instance behind a weak reference. On dispose it cancels the
 * download through the ProductManager, if one was set.
 */
package com.obmebex.lib.gdx.core.ui.dialog.download;

import com.obmebex.gdx.plugin.ServiceLocator;
import com.obmebex.gdx.plugin.StorageInfo;
import com.obmebex.lib.gdx.core.product.DownloadCallback;
import com.obmebex.lib.gdx.core.product.ProductManager;
import com.obmebex.lib.gdx.core.dialog.DialogGame;

import java.lang.ref.WeakReference;

public class UiDialogDownloadGame extends DialogGame<UiDialogDownloadWorld, UiDialogDownloadAsset> implements DownloadCallback {

    private static WeakReference<UiDialogDownloadGame> instance;

    /**
     * Optional; if it is left null, dispose only tears down the dialog and cancels nothing.
     */
    private ProductManager productManager;

    public static UiDialogDownloadGame getInstance() {
        UiDialogDownloadGame result = (instance == null ? null : instance.get());

        if (result == null) {
            result = new UiDialogDownloadGame();
            instance = new WeakReference<UiDialogDownloadGame>(result);
        }

        return result;
    }

    @Override
    public String getGameId() {
        return AssetInfo.TYPE;
    }

    @Override
    public String getGameName() {
        return "core";
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Runs after the base dispose.
        if (productManager != null) {
            // 中断下载
            productManager.cancelDownload();
        }
    }

    public void setProductManager(ProductManager productManager) {
        this.productManager = productManager;
    }

    @Override
    public void onStart(String productId) {
        show();
    }

    @Override
    public void onComplete(String productId) {
        dismiss();
    }

    @Override
    public void onCancel(String productId) {
        dismiss();
        // Cancelling also shows a toast through the StorageInfo service.
        ServiceLocator.get(StorageInfo.class).showToast("下载已取消");
    }

    @Override
    public void onProgress(String productId, float value) {
        // Progress can arrive while no world exists; the value is then dropped.
        if (getWorld() != null) {
            getWorld().updateProgress(value);
        }
    }
}
