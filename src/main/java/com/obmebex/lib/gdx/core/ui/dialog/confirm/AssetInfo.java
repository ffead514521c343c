package com.obmebex.lib.gdx.core.ui.dialog.confirm;

import com.obmebex.gdx.jade.JadeAssetInfo;

/**
 * Confirm dialog layout: the board and its two buttons; the message is drawn at (600, 330).
 */
public class AssetInfo extends JadeAssetInfo {

    public static String TYPE = "ui.dialog.confirm";

    public AssetInfo() {
        data = new JadeAssetInfo[]{
                new JadeAssetInfo("board", "IMAGE", "static.txt/board", "600c", "400c"),
                new JadeAssetInfo("confirm", "BUTTON", "static.txt/confirm", "400c", "560c"),
                new JadeAssetInfo("cancel", "BUTTON", "static.txt/cancel", "800c", "560c"),
        };
    }
}
