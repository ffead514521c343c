/*
 * Loads a sprite from a URL via the cache manager's cache file for that URL, downloading it with
 * the shared DownloadManager when the file is missing. startLoad sets STATE_LOADING, then either
 * loads the cached file straight away or queues a download whose listener posts loadAsync to the
 * application thread once the file exists. getPath reports the URL, while the superclass was given
 * the cache path.
 */
package com.obmebex.gdx.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.obmebex.gdx.assets.FileUtils;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.game.GameAsset;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.net.cache.CacheManager;
import com.obmebex.gdx.net.download.DownloadListener;
import com.obmebex.gdx.net.download.DownloadManager;
import com.obmebex.gdx.render.AsyncSprite;

public class TempNetSprite extends AsyncSprite {

    static final String TAG = "TempNetSprite";

    private String url;

    /**
     * The cache path for the URL is taken from the launcher's cache manager, the same path
     * startLoad later loads.
     */
    public TempNetSprite(Sprite loading, GameAsset assets, String url, long ttl) {
        super(loading, assets, GameLauncher.getInstance().getCacheManager().getCachePath(url));
        this.url = url;
    }

    @Override
    public String getPath() {
        return this.url;
    }

    @Override
    public void startLoad() {
        // No check of the resource loader's file types is made before loading.
        loadState = STATE_LOADING;
        final CacheManager cacheManager = GameLauncher.getInstance().getCacheManager();
        final String path = cacheManager.getCachePath(url);

        // Presence is checked on the cache file here, but through fileExists after a download.
        if (FileUtils.exists(cacheManager.getCacheFile(url))) {
            if (GameConfig.LOG_REGION) {
                Gdx.app.log(TAG, "changing net sprite region");
            }

            loadAsync(path);

        } else {
            // The clock is read only when timing logs are on; otherwise startTime is 0 and never
            // used.
            final long startTime = GameConfig.LOG_TIMING ? System.currentTimeMillis() : 0L;

            if (GameConfig.LOG_TIMING) {
                Gdx.app.log(TAG, "download queued, url:" + url);
            }

            // The download's destination is the cache path computed above, so the completion check
            // and the load look at the same file.
            DownloadManager.getInstance().download(url, cacheManager.getCachePath(url), new DownloadListener() {

                @Override
                public void onComplete(final String url) {
                    if (GameConfig.LOG_TIMING) {
                        final long duration = System.currentTimeMillis() - startTime;
                        Gdx.app.log(TAG, "download complete, url:" + url + ", duration:" + duration);
                    }

                    // loadAsync is posted to the application thread only if the file exists after
                    // completion; otherwise the sprite stays in STATE_LOADING.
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

                // Failures are logged only: with LOG_TIMING the line includes the duration,
                // otherwise LOG_ERRORS gives a shorter line; no retry is made.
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

                // Progress is passed through to the log only, with total and received byte counts
                // as the task reports them.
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
