/*
 * Asset holder for the contact dialog; it passes its game to DialogAsset and loads files of type
 * Local.
 */
package com.obmebex.lib.gdx.core.ui.dialog.contact;

import com.badlogic.gdx.Files;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.dialog.DialogGame;

public class UiDialogContactAsset extends DialogAsset {

    public UiDialogContactAsset(DialogGame<?, ?> game) {
        super(game, Files.FileType.Local);
    }

}
