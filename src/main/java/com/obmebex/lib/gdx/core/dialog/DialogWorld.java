/*
 * Adapts RadWorld for dialog screens by keeping its asset and owning game under dialog-specific
 * types. getGame and getAsset return those stored fields, and the back button is turned off.
 */
package com.obmebex.lib.gdx.core.dialog;

import com.obmebex.gdx.jade.JadeAsset;
import com.obmebex.gdx.jade.JadeGame;
import com.obmebex.lib.gdx.core.rad.RadWorld;

/**
 * 对话框世界
 */
public abstract class DialogWorld extends RadWorld {

    protected DialogAsset dialogAsset;
    protected DialogGame<?, ?> dialogGame;

    @Override
    public JadeGame getGame() {
        return getDialogGame();
    }

    @Override
    public JadeAsset getAsset() {
        return getDialogAsset();
    }

    public DialogWorld(DialogAsset asset, int worldWidth, int worldHeight) {
        super(asset, worldWidth, worldHeight);

        this.dialogAsset = asset;
        // Requires that the asset's game is a DialogGame; any other game type throws
        // ClassCastException here.
        this.dialogGame = (DialogGame<?, ?>) asset.getGame();
    }

    public DialogGame<?, ?> getDialogGame() {
        return dialogGame;
    }

    public DialogAsset getDialogAsset() {
        return dialogAsset;
    }

    /**
     * 禁用返回按钮
     */
    @Override
    protected void addBackButton() { }
}
