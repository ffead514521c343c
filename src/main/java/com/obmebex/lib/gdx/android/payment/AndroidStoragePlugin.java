package com.obmebex.lib.gdx.android.payment;

import com.obmebex.gdx.net.download.DownloadManager;
import com.obmebex.gdx.plugin.StoragePlugin;

/**
 * Holds the downloads into storage while the game activity is paused, and goes on with them on resume.
 */
public class AndroidStoragePlugin implements StoragePlugin {

    public void onResume() {
        DownloadManager.getInstance().resume();
    }

    public void onPause() {
        DownloadManager.getInstance().pause();
    }
}
