/*
 * Provides a base for games shown as overlay dialogs through the GameLauncher singleton. A caller
 * sets an optional dismiss callback, then calls show to add the overlay. Both dismiss and finish
 * close the overlay and then notify the callback.
 */
package com.obmebex.lib.gdx.core.dialog;

import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.lib.gdx.core.rad.RadAsset;
import com.obmebex.lib.gdx.core.rad.RadGame;
import com.obmebex.lib.gdx.core.rad.RadWorld;

/**
 * 对话框
 *
 * @param <U> 世界
 * @param <V> 资源
 */
public abstract class DialogGame<U extends RadWorld, V extends RadAsset> extends RadGame<U, V> {

    /**
     * Defaults to true. This class only stores the flag and exposes it through isCancelable.
     */
    private boolean cancelable = true;
    private DialogCallback dialogCallback;

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show() {
        GameLauncher.getInstance().showOverlay(this);
    }

    public void dismiss() {
        // The overlay is closed before onDismiss runs, so the callback sees the dialog already
        // gone. Each call notifies again; there is no guard against a second dismiss.
        GameLauncher.getInstance().closeOverlay(this);
        if (dialogCallback != null) {
            dialogCallback.onDismiss();
        }
    }

    @Override
    public void finish() {
        // Routes the game's own finish through dismiss, so ending the game both closes the overlay
        // and fires the callback.
        dismiss();
    }

    public interface DialogCallback {

        void onDismiss();
    }
}
