/*
 * Declares the single-product payment layout: a product marker, its price image and its buy
 * button, stacked in one column at x 600.
 */
package com.obmebex.lib.gdx.core.ui.dialog.payment;

import com.obmebex.gdx.jade.JadeAssetInfo;

/**
 * Payment layout for one product (argument "one").
 */
public class AssetInfoOne extends JadeAssetInfo {

    public AssetInfoOne() {
        data = new JadeAssetInfo[]{
                new JadeAssetInfo("product", "POSITION", "", "600", "380"),
                new JadeAssetInfo("price", "IMAGE", "static.txt/price", "600c", "540c"),
                new JadeAssetInfo("buy", "BUTTON", "static.txt/buy", "600c", "620c"),
        };
    }
}
