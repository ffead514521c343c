package com.obmebex.lms.ccjump.game.ui.dialog.restart;

import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.lib.gdx.core.ModuleNames;
import com.obmebex.lib.gdx.core.dialog.DialogGame;

import java.lang.ref.WeakReference;

/**
 * Shown when a jump game ends: play again, or back to the grade screen.
 */
public class UiDialogRestartGame extends DialogGame<UiDialogRestartWorld, UiDialogRestartAsset> {

    private static WeakReference<UiDialogRestartGame> instance;

    public static UiDialogRestartGame getInstance() {
        UiDialogRestartGame game = (instance == null) ? null : instance.get();
        if (game == null) {
            game = new UiDialogRestartGame();
            instance = new WeakReference<UiDialogRestartGame>(game);
        }
        return game;
    }

    public UiDialogRestartGame() {
        setCancelable(false);
    }

    @Override
    public String getGameId() {
        return AssetInfo.TYPE;
    }

    @Override
    public String getGameName() {
        return ModuleNames.MODULE_CCJUMP;
    }

    /**
     * Opens the dialog over the current game, which waits (suspended) until the dialog closes.
     */
    public void launch() {
        GameLauncher.getInstance().onShow();
        show();
    }
}
