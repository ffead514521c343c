package com.obmebex.lib.gdx.core.ui.splash;

import com.obmebex.gdx.jade.JadeAssetInfo;

/**
 * Splash layout: the spine "splash" (animation "animation") and its music.
 */
public class AssetInfo extends JadeAssetInfo {

    public static String TYPE = "ui.splash";

    public AssetInfo() {
        data = new JadeAssetInfo[]{
                new JadeAssetInfo("splash", "SPINE", "", "600", "400"),
                new JadeAssetInfo("sfx_splash", "MUSIC", "", "", ""),
        };
    }
}
