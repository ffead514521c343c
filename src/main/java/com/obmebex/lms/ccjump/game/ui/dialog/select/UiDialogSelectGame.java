/*
 * Dialog game for grade selection that can never be cancelled and carries one GradeSelectCallback,
 * which the world invokes with the chosen grade before dismissing. getInstance hands out a shared
 * instance that is held only through a weak reference.
 */
package com.obmebex.lms.ccjump.game.ui.dialog.select;

import com.obmebex.lib.gdx.core.dialog.DialogGame;

import java.lang.ref.WeakReference;

public class UiDialogSelectGame extends DialogGame<UiDialogSelectWorld, UiDialogSelectAsset> {

    public interface GradeSelectCallback {
        void onGradeSelected(String grade);
    }

    private static WeakReference<UiDialogSelectGame> instance;

    /**
     * Returns the cached game while it is still strongly reachable elsewhere. Once it has been
     * collected, a fresh game is built and cached again, so callers may get different instances
     * over time.
     */
    public static UiDialogSelectGame getInstance() {
        UiDialogSelectGame game = (instance == null) ? null : instance.get();
        if (game == null) {
            game = new UiDialogSelectGame();
            instance = new WeakReference<UiDialogSelectGame>(game);
        }
        return game;
    }

    private GradeSelectCallback gradeCallback;

    public UiDialogSelectGame() {
        setCancelable(false);
    }

    @Override
    public String getGameId() {
        return AssetInfo.TYPE;
    }

    @Override
    public String getGameName() {
        return "ccjump";
    }

    public GradeSelectCallback getGradeCallback() {
        return gradeCallback;
    }

    public void setDialogCallback(GradeSelectCallback callback) {
        this.gradeCallback = callback;
    }
}
