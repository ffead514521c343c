/*
 * Loads the grade screen's assets, with all loading inherited from BaseCcjumpAsset.
 */
package com.obmebex.lms.ccjump.game.ui.grade;

import com.obmebex.gdx.jade.JadeGame;
import com.obmebex.lms.ccjump.BaseCcjumpAsset;

public class UiGradeAsset extends BaseCcjumpAsset {

    public UiGradeAsset(JadeGame<?, ?> game) {
        super(game);
    }
}
