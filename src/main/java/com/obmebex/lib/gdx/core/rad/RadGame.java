/*
 * Base class of the games, adding isAcademy, which is true when ServerConfig.sessionKey equals
 * "academy".
 */
package com.obmebex.lib.gdx.core.rad;

import com.obmebex.gdx.jade.JadeGame;
import com.obmebex.lib.gdx.core.ServerConfig;

/**
 * 所有游戏的共同父类.
 */
public abstract class RadGame<U extends RadWorld, V extends RadAsset> extends JadeGame<U, V> {

    /**
     * 判断是否是academy体验课程服务
     */
    public boolean isAcademy() {
        return ServerConfig.sessionKey.equals("academy");
    }
}
