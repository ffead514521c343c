/*
 * Holds the state of a confirmation dialog: a message, and a ConfirmCallback that the paired
 * UiDialogConfirmWorld reads. The world reads the message when it builds its text and calls the
 * callback when the confirm button is clicked. getInstance hands out one shared instance through a
 * weak reference, and creates a new one after the old one has been collected. The show(String,
 * Runnable) overload stores the message and a callback first, and only then calls the inherited
 * show().
 */
package com.obmebex.lib.gdx.core.ui.dialog.confirm;

import com.obmebex.lib.gdx.core.dialog.DialogGame;

import java.lang.ref.WeakReference;

public class UiDialogConfirmGame extends DialogGame<UiDialogConfirmWorld, UiDialogConfirmAsset> {

    /**
     * Weak, so the cache alone does not keep the dialog alive; getInstance rebuilds it once the
     * referent is gone.
     */
    private static WeakReference<UiDialogConfirmGame> instance;

    private ConfirmCallback callback;
    private String message;

    public interface ConfirmCallback {

        /**
         * 玩家点击确定
         */
        public void onConfirm();

        public void onCancel();
    }

    public static UiDialogConfirmGame getInstance() {
        UiDialogConfirmGame result = (instance == null ? null : instance.get());

        if (result == null) {
            result = new UiDialogConfirmGame();
            instance = new WeakReference<UiDialogConfirmGame>(result);
        }

        return result;
    }

    @Override
    public String getGameId() {
        return AssetInfo.TYPE;
    }

    @Override
    public String getGameName() {
        return "core";
    }

    public void setDialogCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public void show(String message, final Runnable runnable) {
        // A null message becomes an empty string, so this path never hands null to the world's
        // text entity.
        setMessage(message == null ? "" : message);

        // Replaces any earlier callback; the runnable runs only on confirm, and cancel does
        // nothing.
        setDialogCallback(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                runnable.run();
            }

            @Override
            public void onCancel() {
            }
        });

        show();
    }

    public ConfirmCallback getCallback() {
        return callback;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
