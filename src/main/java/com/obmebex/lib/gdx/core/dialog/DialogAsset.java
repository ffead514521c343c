/*
 * A RadAsset tied to a DialogGame, whose getGame narrows the inherited game back to that type.
 */
package com.obmebex.lib.gdx.core.dialog;

import com.badlogic.gdx.Files;
import com.obmebex.lib.gdx.core.rad.RadAsset;

/**
 * 对话框资源
 */
public class DialogAsset extends RadAsset {

    public DialogAsset(DialogGame<?, ?> game, Files.FileType fileType) {
        super(game, fileType);
    }

    public DialogGame<?, ?> getGame() {
        return (DialogGame<?, ?>) super.getGame();
    }
}
