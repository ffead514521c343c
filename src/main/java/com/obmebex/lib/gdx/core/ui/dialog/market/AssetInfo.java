/*
 * Declares the market dialog's frame image and cancel button under ui.dialog.market; its
 * coordinates reach further right (up to 1150) than the other dialog layouts.
 */
package com.obmebex.lib.gdx.core.ui.dialog.market;

import com.obmebex.gdx.jade.JadeAssetInfo;

/**
 * Market dialog layout; the app grid scrolls from (190, 111) down.
 */
public class AssetInfo extends JadeAssetInfo {

    public static String TYPE = "ui.dialog.market";

    public AssetInfo() {
        data = new JadeAssetInfo[]{
                new JadeAssetInfo("frame", "IMAGE", "static.txt/frame", "780c", "430c"),
                new JadeAssetInfo("cancel", "BUTTON", "static.txt/cancel", "1150c", "120c"),
        };
    }
}
