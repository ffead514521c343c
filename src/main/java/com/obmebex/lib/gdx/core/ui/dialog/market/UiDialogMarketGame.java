/*
 * Keeps one weakly held market dialog game and an optional MarketCallback, whose onCancel
 * UiDialogMarketWorld calls after dismissing the game when cancel is tapped.
 */
package com.obmebex.lib.gdx.core.ui.dialog.market;

import com.obmebex.lib.gdx.core.dialog.DialogGame;

import java.lang.ref.WeakReference;

/**
 * 产品游戏
 */
public class UiDialogMarketGame extends DialogGame<UiDialogMarketWorld, UiDialogMarketAsset> {
    public interface MarketCallback {

        void onDismiss();

        void onCancel();
    }

    private static WeakReference<UiDialogMarketGame> instance;

    private MarketCallback callback;

    /**
     * Held only weakly, so after collection the next call creates a new game with no callback set.
     */
    public static UiDialogMarketGame getInstance() {
        UiDialogMarketGame game = (instance == null) ? null : instance.get();

        if (game == null) {
            game = new UiDialogMarketGame();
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
    public void setDialogCallback(MarketCallback callback) {
        this.callback = callback;
    }

    public MarketCallback getCallback() {
        return callback;
    }
}
