/*
 * Declares the contact dialog's frame image and cancel button under the type key
 * ui.dialog.contact, each with its static.txt image and its place.
 */
package com.obmebex.lib.gdx.core.ui.dialog.contact;

import com.obmebex.gdx.jade.JadeAssetInfo;

/**
 * Contact dialog layout.
 */
public class AssetInfo extends JadeAssetInfo {

    public static String TYPE = "ui.dialog.contact";

    public AssetInfo() {
        data = new JadeAssetInfo[]{
                new JadeAssetInfo("frame", "IMAGE", "static.txt/frame", "600c", "400c"),
                new JadeAssetInfo("cancel", "BUTTON", "static.txt/cancel", "920c", "230c"),
        };
    }
}
