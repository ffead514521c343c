/*
 * Immutable pair of an asset name and the callback to notify about that asset's load.
 */
package com.obmebex.gdx.game;

/**
 * 等待中的异步资源与它的回调
 */
class AssetMapping {

    final String assetName;

    final AssetLoadCallback callback;

    AssetMapping(String assetName, AssetLoadCallback callback) {
        this.assetName = assetName;
        this.callback = callback;
    }
}
