/*
 * Declares the pause dialog's replay, resume and home images under ui.dialog.pause, in one row at
 * y 400 spaced 200 apart (400, 600, 800).
 */
package com.obmebex.lib.gdx.core.ui.dialog.pause;

import com.obmebex.gdx.jade.JadeAssetInfo;

/**
 * Pause dialog layout; the world wraps the three images as buttons.
 */
public class AssetInfo extends JadeAssetInfo {

    public static String TYPE = "ui.dialog.pause";

    public AssetInfo() {
        data = new JadeAssetInfo[]{
                new JadeAssetInfo("replay", "IMAGE", "static.txt/replay", "400c", "400c"),
                new JadeAssetInfo("resume", "IMAGE", "static.txt/resume", "600c", "400c"),
                new JadeAssetInfo("home", "IMAGE", "static.txt/home", "800c", "400c"),
        };
    }
}
