package com.obmebex.gdx.timer;

import com.obmebex.gdx.game.AbstractModularGame;

/**
 * 游戏定时器服务。Each world keeps its own timers (GameWorld.schedule), which run on the game's
 * clock, so they stop while the game is paused; the launcher-level service has no tasks of its own.
 */
public class TimerManager {

    public void update(AbstractModularGame game, float delta) {
    }

    public void pause() {
    }
}
