/*
 * Entry point of the contact dialog, giving the dialog framework its id and the name "core".
 * getInstance reuses one instance while the weak reference still holds it, and builds a new one
 * after it has been collected.
 */
package com.obmebex.lib.gdx.core.ui.dialog.contact;

import com.obmebex.lib.gdx.core.dialog.DialogGame;

import java.lang.ref.WeakReference;

public class UiDialogContactGame extends DialogGame<UiDialogContactWorld, UiDialogContactAsset> {

    private static WeakReference<UiDialogContactGame> instance;

    public static UiDialogContactGame getInstance() {
        UiDialogContactGame result = (instance == null ? null : instance.get());

        if (result == null) {
            result = new UiDialogContactGame();
            instance = new WeakReference<UiDialogContactGame>(result);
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
}
