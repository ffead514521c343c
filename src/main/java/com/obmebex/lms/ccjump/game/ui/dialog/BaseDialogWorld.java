package com.obmebex.lms.ccjump.game.ui.dialog;

import com.obmebex.gdx.config.BuildConfig;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.dialog.DialogWorld;

/**
 * Base world of the ccjump dialogs (design size 1200x800).
 */
public abstract class BaseDialogWorld extends DialogWorld {

    public BaseDialogWorld(DialogAsset asset) {
        super(asset, BuildConfig.DESIGN_WIDTH, BuildConfig.DESIGN_HEIGHT);
    }
}
