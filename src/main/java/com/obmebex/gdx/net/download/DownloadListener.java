package com.obmebex.gdx.net.download;

/**
 * Events of a DownloadTask, called on the download thread.
 */
public interface DownloadListener {

    void onProgress(String url, long total, long progress);

    void onComplete(String url);

    void onFailed(String url, Throwable throwable);

    void onCancelled(String url);
}
