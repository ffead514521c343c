/*
 * The asset table read for DemoGame covers plain, centred, layer-prefixed and missing-file
 * placement across three image entries.
 */
package com.obmebex.gdx.game.demo;

import com.obmebex.gdx.jade.JadeAssetInfo;

/** box.png is written by the test; missing.png never exists. */
public class AssetInfo extends JadeAssetInfo {

    public AssetInfo() {
        data = new JadeAssetInfo[] {
                new JadeAssetInfo("box", "IMAGE", "box.png", "100", "200"),
                new JadeAssetInfo("wide", "IMAGE", "wide.png", "!600c", "t700b"),
                new JadeAssetInfo("gone", "IMAGE", "missing.png", "600c", "400c")};
    }
}
