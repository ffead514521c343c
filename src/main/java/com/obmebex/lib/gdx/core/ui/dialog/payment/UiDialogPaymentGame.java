/*
 * Holds the payment dialog's game as a shared instance that is created lazily and held weakly. It
 * carries the module id and the product ids to offer. A caller sets both on getInstance before the
 * dialog starts, and UiDialogPaymentWorld reads them through getInstance in its init. The layout
 * mode, MODE_ONE or MODE_TWO, arrives separately as the first game argument.
 */
package com.obmebex.lib.gdx.core.ui.dialog.payment;

import com.obmebex.lib.gdx.core.dialog.DialogGame;

import java.lang.ref.WeakReference;

public class UiDialogPaymentGame extends DialogGame<UiDialogPaymentWorld, UiDialogPaymentAsset> {

    public static final String MODE_ONE = "one";
    public static final String MODE_TWO = "two";

    private static WeakReference<UiDialogPaymentGame> instance;

    private String moduleId;
    private String[] products;

    /**
     * Returns the live instance if there is one, otherwise a new one. Settings made on an instance
     * that has since been collected are gone.
     */
    public static UiDialogPaymentGame getInstance() {
        UiDialogPaymentGame instance = (UiDialogPaymentGame.instance == null) ? null : UiDialogPaymentGame.instance.get();

        if (instance == null) {
            instance = new UiDialogPaymentGame();
            UiDialogPaymentGame.instance = new WeakReference<UiDialogPaymentGame>(instance);
        }

        return instance;
    }

    @Override
    public String getGameId() {
        return AssetInfo.TYPE;
    }

    @Override
    public String getGameName() {
        return "core";
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String[] getProducts() {
        return products;
    }

    public void setProducts(String... products) {
        this.products = products;
    }

}
