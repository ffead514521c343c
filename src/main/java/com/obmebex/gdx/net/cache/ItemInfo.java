package com.obmebex.gdx.net.cache;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.assets.FileUtils;
import com.obmebex.gdx.net.download.DownloadListener;
import com.obmebex.gdx.net.download.DownloadManager;
import com.obmebex.gdx.net.download.DownloadTask;

/**
 * A downloadable item of the offline storage: a URL and the local file it is kept in.
 */
public class ItemInfo {

    private String url;

    private String localPath;

    private DownloadTask task;

    public ItemInfo(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * True once the file is at the local path.
     */
    public boolean isCached() {
        return FileUtils.exists(Gdx.files.local(localPath));
    }

    public boolean isDownloading() {
        return task != null && task.isActive();
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Starts a fresh download of the item into its local path.
     */
    public void download(DownloadListener listener) {
        DownloadManager.getInstance().removeTask(url);
        task = DownloadManager.getInstance().download(url, localPath, listener);
    }
}
