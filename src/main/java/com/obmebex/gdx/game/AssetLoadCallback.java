/*
 * Per-asset outcome callback; both methods receive the key of the asset concerned.
 */
package com.obmebex.gdx.game;

/**
 * 单个资源异步加载的回调
 */
public interface AssetLoadCallback {

    void onLoaded(String assetKey);

    void onFailed(String assetKey);
}
