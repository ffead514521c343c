package com.obmebex.lib.gdx.core.ui.dialog.payment;

import com.obmebex.gdx.jade.JadeAssetInfo;

/**
 * Payment dialog layout shared by both modes; the frame is frame_one.png or frame_two.png. The promotion size markers hold a width and height.
 */
public class AssetInfo extends JadeAssetInfo {

    public static String TYPE = "ui.dialog.payment";

    public AssetInfo() {
        data = new JadeAssetInfo[]{
                new JadeAssetInfo("cancel", "IMAGE", "static.txt/cancel", "930c", "210c"),
                new JadeAssetInfo("promotion_banner_size", "POSITION", "", "600", "120"),
                new JadeAssetInfo("promotion_banner", "POSITION", "", "600", "130"),
                new JadeAssetInfo("promotion_stamp_size", "POSITION", "", "150", "150"),
                new JadeAssetInfo("promotion_stamp", "POSITION", "", "870", "260"),
                new JadeAssetInfo("promotion_ribbon", "POSITION", "", "600", "200"),
        };
    }
}
