/*
 * Asset holder for the pause dialog's game, which loads this dialog's files as local files.
 */
package com.obmebex.lib.gdx.core.ui.dialog.pause;

import com.badlogic.gdx.Files;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.dialog.DialogGame;

public class UiDialogPauseAsset extends DialogAsset {

	public UiDialogPauseAsset(DialogGame<?, ?> game) {
		super(game, Files.FileType.Local);
	}
}
