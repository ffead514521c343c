package com.obmebex.lms.ccjump;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.lib.gdx.core.ModuleNames;

/**
 * Base of the ccjump games: the subclass gives the game id, the assets live under "ccjump/".
 */
public abstract class BaseCcjumpGame<U extends BaseCcjumpWorld, V extends BaseCcjumpAsset> extends BaseLmsGame<U, V> {

    @Override
    public String getGameName() {
        return ModuleNames.MODULE_CCJUMP;
    }

    /**
     * Called by the world once the game is on screen and playable.
     */
    public void notifyReady() {
        if (GameConfig.LOG_LAUNCH) {
            Gdx.app.log("BaseCcjumpGame", "game ready, game:" + getGameId());
        }
    }
}
