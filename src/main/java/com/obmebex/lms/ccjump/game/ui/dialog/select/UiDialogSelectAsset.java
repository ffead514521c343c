/*
 * Loads the grade-selection dialog's assets for its DialogGame from local files rather than
 * internal ones.
 */
package com.obmebex.lms.ccjump.game.ui.dialog.select;

import com.badlogic.gdx.Files;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.dialog.DialogGame;

public class UiDialogSelectAsset extends DialogAsset {

    public UiDialogSelectAsset(DialogGame<?, ?> game) {
        super(game, Files.FileType.Local);
    }
}
