/*
 * Game for the ui.grade screen, created on the first getInstance call and kept in a static field,
 * so every later call returns that same object.
 */
package com.obmebex.lms.ccjump.game.ui.grade;

import com.obmebex.lms.ccjump.BaseCcjumpGame;

public class UiGradeGame extends BaseCcjumpGame<UiGradeWorld, UiGradeAsset> {
    /** 游戏单例 */
    private static UiGradeGame gameInstance = null;

    public static UiGradeGame getInstance() {
        if (gameInstance == null) gameInstance = new UiGradeGame();
        return gameInstance;
    }

    @Override
    public String getGameId() {
        return AssetInfo.TYPE;
    }
}
