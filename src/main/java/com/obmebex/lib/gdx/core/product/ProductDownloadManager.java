/*
 * Starts product downloads on the shared DownloadManager, asking ProductManager for each product's
 * URL and local zip name. Each download call first drops any task already held for that URL, which
 * matters because ProductManager calls it again for every retry. pause, resume, cancel and
 * isDownloading act on the DownloadManager as a whole rather than on one product.
 */
package com.obmebex.lib.gdx.core.product;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.net.download.DownloadListener;
import com.obmebex.gdx.net.download.DownloadManager;
import com.obmebex.gdx.net.download.DownloadTask;

/**
 * 下载资源
 */
public class ProductDownloadManager {

    final static String TAG = "ProductDownloadManager";

    private ProductManager productManager;

    public ProductDownloadManager(ProductManager productManager) {
        this.productManager = productManager;
    }

    /**
     * 下载资源。
     *
     * @param productId product对应game中的id。
     * @param listener  下载状态监听器。
     * @return 当前下载任务
     */
    public DownloadTask download(String productId, DownloadListener listener) {
        String filename = productManager.getZipFileName(productId);
        String url = productManager.getProductUrl(productId);

        if (GameConfig.logDebug) {
            Gdx.app.log(TAG, "download url:" + url);
        }

        if (DownloadManager.getInstance().hasTask(url)) {
            DownloadManager.getInstance().removeTask(url);
        }

        // The version-stamped zip name used here is the same one ProductManager checks for and
        // ProductUnzipper opens.
        DownloadTask downloadTask = DownloadManager.getInstance().download(url, filename, listener);

        return downloadTask;
    }

    public boolean isDownloading() {
        return DownloadManager.getInstance().isDownloading();
    }

    public void pause() {
        DownloadManager.getInstance().pause();
    }

    public void resume() {
        DownloadManager.getInstance().resume();
    }

    public void cancel() {
        DownloadManager.getInstance().cancel();
    }
}
