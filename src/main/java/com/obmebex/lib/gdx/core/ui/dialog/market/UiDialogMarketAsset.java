/*
 * The market dialog's asset, loaded as a Local file type for the dialog game it is given.
 */
package com.obmebex.lib.gdx.core.ui.dialog.market;

import com.badlogic.gdx.Files;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.dialog.DialogGame;

public class UiDialogMarketAsset extends DialogAsset {

    public UiDialogMarketAsset(DialogGame<?, ?> game) {
        super(game, Files.FileType.Local);
    }
}
