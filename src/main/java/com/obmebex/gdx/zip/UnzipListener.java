package com.obmebex.gdx.zip;

/**
 * Events of an Unzipper, called on its thread; path is the zip file's path.
 */
public interface UnzipListener {

    void onProgress(String path, int percent);

    void onComplete(String path);

    void onFailure(String path, Throwable throwable);

    void onCancel(String path);
}
