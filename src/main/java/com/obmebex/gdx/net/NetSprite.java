/*
 * Loads a sprite image for a remote item kept in a local cache file: startLoad either loads the
 * cached file at once through loadAsync or asks the item to download it, and the download listener
 * posts loadAsync to the application thread once the file exists. The superclass receives the
 * item's local path while getPath reports the item's URL, so the two differ. Loading needs the
 * game asset's resource loader to offer FileType.Local as its primary or secondary file type.
 */
package com.obmebex.gdx.net;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.obmebex.gdx.config.BuildConfig;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.game.GameAsset;
import com.obmebex.gdx.net.cache.ItemInfo;
import com.obmebex.gdx.net.download.DownloadListener;
import com.obmebex.gdx.render.AsyncSprite;

public class NetSprite extends AsyncSprite {

    static final String TAG = "NetSprite";

    /**
     * Supplies the URL, local path, cache state and download control; it is dereferenced in the
     * constructor, so it must not be null.
     */
    private ItemInfo item;

    public NetSprite(Sprite loading, GameAsset assets, ItemInfo item) {
        super(loading, assets, item.getLocalPath());
        this.item = item;
    }

    /**
     * Reports the remote URL rather than the local path handed to the superclass.
     */
    @Override
    public String getPath() {
        return item.getUrl();
    }

    @Override
    public void startLoad() {
        // Set before any check, so it is STATE_LOADING even when loading is refused below.
        loadState = STATE_LOADING;

        // The cache file is a local file, so without a Local file type nothing is loaded and the
        // sprite stays in STATE_LOADING; an exception is thrown only when LOG_ERRORS and
        // STRICT_MODE are both on.
        if (!(assets.getResourceLoader().getPrimaryFileType() == Files.FileType.Local ||
                assets.getResourceLoader().getSecondaryFileType() == Files.FileType.Local)) {

            if (GameConfig.LOG_ERRORS) {
                String message = "game asset must support FileType.Local in order to use OfflineItem";

                Gdx.app.log(TAG, message);

                if (BuildConfig.STRICT_MODE) {
                    throw new GdxRuntimeException(message);
                }
            }

        } else {
            final String path = item.getLocalPath();

            // Both the cache flag and the file's presence must hold, so a cached entry whose file
            // has gone missing is downloaded again.
            if (item.isCached() && assets.fileExists(path)) {
                if (GameConfig.LOG_REGION) {
                    Gdx.app.log(TAG, "changing net sprite region");
                }

                loadAsync(path);

            } else {

                // The item is told to cancel a download in progress before a new download is
                // requested.
                if (item.isDownloading()) {
                    item.cancel();
                }

                // The clock is read only when timing logs are on; otherwise startTime stays 0 and
                // is never used.
                final long startTime = GameConfig.LOG_TIMING ? System.currentTimeMillis() : 0L;

                if (GameConfig.LOG_TIMING) {
                    Gdx.app.log(TAG, "download queued, url:" + item.getUrl());
                }

                item.download(new DownloadListener() {

                    @Override
                    public void onComplete(final String url) {
                        if (GameConfig.LOG_TIMING) {
                            final long duration = System.currentTimeMillis() - startTime;
                            Gdx.app.log(TAG, "download complete, url:" + url + ", duration:" + duration);
                        }

                        // postRunnable runs loadAsync on the application thread whichever thread
                        // delivers onComplete; if the file is still absent nothing is loaded and
                        // the sprite stays loading.
                        if (assets.fileExists(path)) {
                            Gdx.app.postRunnable(new Runnable() {

                                @Override
                                public void run() {
                                    if (GameConfig.LOG_REGION) {
                                        Gdx.app.log(TAG, "changing net sprite region");
                                    }

                                    loadAsync(path);
                                }
                            });
                        }
                    }

                    // Failure, cancellation and progress are only logged; the sprite keeps its
                    // loading state and no retry is started here.
                    @Override
                    public void onFailed(final String url, Throwable throwable) {
                        if (GameConfig.LOG_TIMING) {
                            final long duration = System.currentTimeMillis() - startTime;
                            Gdx.app.log(TAG, "download failed, url:" + url + ", duration:" + duration);
                        } else if (GameConfig.LOG_ERRORS) {
                            Gdx.app.log(TAG, "download failed, url:" + url);
                        }
                    }

                    @Override
                    public void onCancelled(final String url) {
                        if (GameConfig.LOG_TIMING) {
                            Gdx.app.log(TAG, "download cancelled, url:" + url);
                        }
                    }

                    @Override
                    public void onProgress(final String url, final long totalBytes, final long progress) {
                        if (GameConfig.LOG_TIMING) {
                            Gdx.app.log(TAG, "download progress, url:" + url + ", total:" + totalBytes + ", progress:" + progress);
                        }
                    }

                });
            }
        }
    }

}
