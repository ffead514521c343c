package com.obmebex.gdx.asset.key;

/**
 * A named asset; each kind of key adds what it is looked up by (a path, a text).
 */
public interface AssetKey {

    String getName();
}
