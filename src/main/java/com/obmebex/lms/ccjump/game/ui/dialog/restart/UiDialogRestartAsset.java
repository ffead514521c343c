/*
 * Loads the restart dialog's assets for its DialogGame from local files rather than internal ones.
 */
package com.obmebex.lms.ccjump.game.ui.dialog.restart;

import com.badlogic.gdx.Files;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.dialog.DialogGame;

public class UiDialogRestartAsset extends DialogAsset {

    public UiDialogRestartAsset(DialogGame<?, ?> game) {
        super(game, Files.FileType.Local);
    }
}
