/*
 * Shows a placeholder region until an image loads through GameAsset, then swaps in the loaded
 * region. The first draw while unloaded starts the load. The callback sets the state to loaded, or
 * back to unloaded on failure, so a failed load is tried again on the next draw.
 */
package com.obmebex.gdx.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.game.AssetLoadCallback;
import com.obmebex.gdx.game.GameAsset;

/**
 * 异步载入图像的精灵
 */
public class AsyncSprite extends Sprite {

    static final String TAG = "AsyncSprite";

    /**
     * 未载入
     */
    public final static int STATE_UNLOADED = 0;

    /**
     * 载入中
     */
    public final static int STATE_LOADING = 1;

    /**
     * 已载入
     */
    public final static int STATE_LOADED = 2;

    /**
     * 资源
     */
    protected GameAsset assets;

    /**
     * 图像路径名字
     */
    protected String path;

    /**
     * 载入状态
     */
    protected int loadState;

    /**
     * 建异步载入图像的精灵
     * 
     * @param placeholder 等待期间显示的占位图
     * @param path 图像路径来自资源
     */
    public AsyncSprite(TextureRegion placeholder, GameAsset assets, String path) {
        super(placeholder);
        this.assets = assets;
        this.path = path;
        this.loadState = STATE_UNLOADED;
    }

    /**
     * @return 图像路径名字
     */
    public String getPath() {
        return this.path;
    }

    /**
     * 绘制
     */
    @Override
    public void draw(Batch batch) {
        // Only the unloaded state starts a load, so a sprite that is loading or loaded draws
        // without asking again.
        if (this.loadState == STATE_UNLOADED) {
            this.startLoad();
        }

        super.draw(batch);
    }

    /**
     * 开始载入图像
     */
    public void startLoad() {
        // The state is set before the call, so a callback that fires synchronously inside
        // loadTextureAsync still leaves its own state instead of being overwritten by LOADING.
        this.loadState = STATE_LOADING;
        this.loadAsync(this.path);
    }

    /**
     * 载入图片
     * 
     * @param path 图像路径名字
     */
    protected void loadAsync(String path) {
        // Returning here leaves the state at LOADING, so later draws never start another load.
        if (this.assets == null || this.path == null) {
            return;
        }

        this.assets.loadTextureAsync(path, new AssetLoadCallback() {

            @Override
            public void onLoaded(String path) {
                // The state is marked loaded before the region is fetched, so if the fetch throws,
                // the placeholder stays and no further load is started.
                loadState = STATE_LOADED;

                try {
                    TextureRegion region = assets.loadTextureRegion(path);

                    setRegion(region);
                    setRegionWidth(region.getRegionWidth());
                    setRegionHeight(region.getRegionHeight());
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(String path) {
                loadState = STATE_UNLOADED;

                if (GameConfig.debug) {
                    Gdx.app.log(TAG, "fail to load async sprite, id:" + getPath() + ", path:" + path);
                }
            }

        });
    }

}
