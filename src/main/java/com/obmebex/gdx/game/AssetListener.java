/*
 * Receives overall asynchronous loading progress as loaded and total counts, then completion.
 */
package com.obmebex.gdx.game;

/**
 * 资源异步加载监听
 */
public interface AssetListener {

    void onLoadProgress(int loaded, int total);

    void onLoadFinished();
}
