package com.obmebex.gdx.game;

/**
 * 游戏结束监听：游戏 finish 时收到结果。
 */
public interface ResultListener {

    void onFinish(AbstractModularGame sender, Object result);
}
