/*
 * Lays out the restart dialog as three named entries, a board image plus replay and back buttons,
 * each drawn from static.txt at fixed positions.
 */
package com.obmebex.lms.ccjump.game.ui.dialog.restart;

import com.obmebex.gdx.jade.JadeAssetInfo;

/**
 * Restart dialog layout: a board with the play-again and back buttons.
 */
public class AssetInfo extends JadeAssetInfo {

    /**
     * UiDialogRestartGame.getGameId returns this string as the dialog's id.
     */
    public static String TYPE = "ui.dialog.restart";

    public AssetInfo() {
        data = new JadeAssetInfo[]{
                new JadeAssetInfo("board", "IMAGE", "static.txt/board", "600c", "400c"),
                new JadeAssetInfo("replay", "BUTTON", "static.txt/replay", "470c", "480c"),
                new JadeAssetInfo("back", "BUTTON", "static.txt/back", "730c", "480c"),
        };
    }
}
