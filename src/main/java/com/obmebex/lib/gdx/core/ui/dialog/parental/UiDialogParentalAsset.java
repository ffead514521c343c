/*
 * The parental gate dialog's asset, loaded as a Local file type for the dialog game it is given.
 */
package com.obmebex.lib.gdx.core.ui.dialog.parental;

import com.badlogic.gdx.Files;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.dialog.DialogGame;

public class UiDialogParentalAsset extends DialogAsset {

    public UiDialogParentalAsset(DialogGame<?, ?> game) {
        super(game, Files.FileType.Local);
    }
}
