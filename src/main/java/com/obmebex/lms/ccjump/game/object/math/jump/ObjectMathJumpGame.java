/*
 * Entry point for the math jump game. It is handed out as a lazily created instance held by a weak
 * reference, so a fresh one is built once the previous one has been collected.
 */
package com.obmebex.lms.ccjump.game.object.math.jump;

import com.obmebex.lms.ccjump.BaseCcjumpGame;

import java.lang.ref.WeakReference;

/**
 * 小游戏入口
 */
public class ObjectMathJumpGame extends BaseCcjumpGame<ObjectMathJumpWorld, ObjectMathJumpAsset> {

    private static WeakReference<ObjectMathJumpGame> instance;

    public static ObjectMathJumpGame getInstance() {
        // A reference that was never set and one that has been cleared both give null, and either
        // case makes a new game.
        ObjectMathJumpGame game = (instance == null ? null : instance.get());
        if (game == null) {
            game = new ObjectMathJumpGame();
            instance = new WeakReference<ObjectMathJumpGame>(game);
        }
        return game;
    }

    @Override
    public String getGameId() {
        return AssetInfo.TYPE;
    }
}
