/*
 * Loads the home screen's assets, with all loading inherited from BaseCcjumpAsset.
 */
package com.obmebex.lms.ccjump.game.ui.home;

import com.obmebex.gdx.jade.JadeGame;
import com.obmebex.lms.ccjump.BaseCcjumpAsset;

public class UiHomeAsset extends BaseCcjumpAsset {

    public UiHomeAsset(JadeGame<?, ?> game) {
        super(game);
    }
}
