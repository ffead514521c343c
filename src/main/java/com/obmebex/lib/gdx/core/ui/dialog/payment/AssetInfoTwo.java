/*
 * Declares the two-product payment layout, repeating the single-product column at x 350 and x 850.
 * Each column has product, price and buy entries suffixed _left or _right.
 */
package com.obmebex.lib.gdx.core.ui.dialog.payment;

import com.obmebex.gdx.jade.JadeAssetInfo;

/**
 * Payment layout for two products (argument "two").
 */
public class AssetInfoTwo extends JadeAssetInfo {

    public AssetInfoTwo() {
        data = new JadeAssetInfo[]{
                new JadeAssetInfo("cancel", "IMAGE", "static.txt/cancel", "1080c", "210c"),
                new JadeAssetInfo("product_left", "POSITION", "", "350", "380"),
                new JadeAssetInfo("price_left", "IMAGE", "static.txt/price", "350c", "540c"),
                new JadeAssetInfo("buy_left", "BUTTON", "static.txt/buy", "350c", "620c"),
                new JadeAssetInfo("product_right", "POSITION", "", "850", "380"),
                new JadeAssetInfo("price_right", "IMAGE", "static.txt/price", "850c", "540c"),
                new JadeAssetInfo("buy_right", "BUTTON", "static.txt/buy", "850c", "620c"),
        };
    }
}
