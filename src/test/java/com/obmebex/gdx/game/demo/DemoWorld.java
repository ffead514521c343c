/*
 * DemoGame's world is a JadeWorld over DemoAsset sized 1200 by 800.
 */
package com.obmebex.gdx.game.demo;

import com.obmebex.gdx.jade.JadeWorld;

public class DemoWorld extends JadeWorld {

    public DemoWorld(DemoAsset asset) {
        super(asset, 1200, 800);
    }
}
