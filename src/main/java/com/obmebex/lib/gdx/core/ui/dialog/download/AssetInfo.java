/*
 * Declares the download dialog's elements under the type key ui.dialog.download: its images, a
 * cancel button and one bare POSITION marker.
 */
package com.obmebex.lib.gdx.core.ui.dialog.download;

import com.obmebex.gdx.jade.JadeAssetInfo;

/**
 * Download dialog layout; the progress bar images are looked up by name and placed at progress_position.
 */
public class AssetInfo extends JadeAssetInfo {

    public static String TYPE = "ui.dialog.download";

    public AssetInfo() {
        // Each entry pairs a name with a kind (IMAGE, BUTTON or POSITION), an image path under
        // static.txt and two coordinates. A POSITION entry has an empty path, and the two progress
        // images have empty coordinates.
        data = new JadeAssetInfo[]{
                new JadeAssetInfo("board", "IMAGE", "static.txt/board", "600c", "400c"),
                new JadeAssetInfo("loading", "IMAGE", "static.txt/loading", "600c", "260c"),
                new JadeAssetInfo("waiting", "IMAGE", "static.txt/waiting", "600c", "320c"),
                new JadeAssetInfo("progress_position", "POSITION", "", "300", "420"),
                new JadeAssetInfo("button_cancel", "BUTTON", "static.txt/button_cancel", "600c", "530c"),
                new JadeAssetInfo("progress_container", "IMAGE", "static.txt/progress_container", "", ""),
                new JadeAssetInfo("progress_bar", "IMAGE", "static.txt/progress_bar", "", ""),
        };
    }
}
