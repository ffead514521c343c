/*
 * Keeps one weakly held login dialog game, plus an optional title and LoginCallback.
 * UiDialogLoginWorld reads the title when it builds its view and reads the callback on confirm or
 * cancel, so set both before the dialog enters.
 */
package com.obmebex.lib.gdx.core.ui.dialog.login;

import com.obmebex.lib.gdx.core.dialog.DialogGame;

import java.lang.ref.WeakReference;

public class UiDialogLoginGame extends DialogGame<UiDialogLoginWorld, UiDialogLoginAsset> {
    public interface LoginCallback {
        void onConfirm(String id, String password);

        void onCancel();
    }

    private static WeakReference<UiDialogLoginGame> instance;

    private String title;

    /* 可选 */
    private LoginCallback callback;

    /**
     * Only a weak reference is kept. Once nothing else holds the game it can be collected, and the
     * next call returns a fresh one with title and callback unset.
     */
    public static UiDialogLoginGame getInstance() {
        UiDialogLoginGame game = (instance == null) ? null : instance.get();

        if (game == null) {
            game = new UiDialogLoginGame();
            instance = new WeakReference<>(game);
        }

        return game;
    }

    @Override
    public String getGameId() {
        return AssetInfo.TYPE;
    }

    @Override
    public String getGameName() {
        return "core";
    }

    /* 可选 */
    public String getTitle() {
        return title;
    }

    /* 可选 */
    public void setTitle(String title) {
        this.title = title;
    }

    /* 可选 */
    public void setDialogCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public LoginCallback getCallback() {
        return callback;
    }
}
