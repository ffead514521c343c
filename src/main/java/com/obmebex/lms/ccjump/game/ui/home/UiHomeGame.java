/*
 * Lazily creates the single home-screen game, whose id AssetInfo.TYPE selects the home asset
 * table.
 */
package com.obmebex.lms.ccjump.game.ui.home;

import com.obmebex.lms.ccjump.BaseCcjumpGame;

public class UiHomeGame extends BaseCcjumpGame<UiHomeWorld, UiHomeAsset> {

    private static UiHomeGame instance;

    public static UiHomeGame getInstance() {
        if (instance == null) {
            instance = new UiHomeGame();
        }
        return instance;
    }

    @Override
    public String getGameId() {
        return AssetInfo.TYPE;
    }
}
