/*
 * Declares the login dialog under ui.dialog.login. It lists the frame, the close image and the two
 * confirm images, along with POSITION markers for the title, the id and password rows, and the
 * confirm spot.
 */
package com.obmebex.lib.gdx.core.ui.dialog.login;

import com.obmebex.gdx.jade.JadeAssetInfo;

/**
 * Login dialog layout; the labels, fields and confirm button are placed at the positions.
 */
public class AssetInfo extends JadeAssetInfo {

    public static String TYPE = "ui.dialog.login";

    public AssetInfo() {
        // Each field marker shares its label's y (320 for id, 410 for password) and sits 140
        // further right (440 against 300), so each label and its field share a line.
        data = new JadeAssetInfo[]{
                new JadeAssetInfo("frame", "IMAGE", "static.txt/frame", "600c", "400c"),
                new JadeAssetInfo("close", "IMAGE", "static.txt/close", "920c", "200c"),
                new JadeAssetInfo("label_title", "POSITION", "", "600", "220"),
                new JadeAssetInfo("label_id", "POSITION", "", "300", "320"),
                new JadeAssetInfo("field_id", "POSITION", "", "440", "320"),
                new JadeAssetInfo("label_password", "POSITION", "", "300", "410"),
                new JadeAssetInfo("field_password", "POSITION", "", "440", "410"),
                new JadeAssetInfo("pos_confirm", "POSITION", "", "500", "500"),
                new JadeAssetInfo("confirm", "IMAGE", "static.txt/confirm", "", ""),
                new JadeAssetInfo("confirm_hot", "IMAGE", "static.txt/confirm_hot", "", ""),
        };
    }
}
