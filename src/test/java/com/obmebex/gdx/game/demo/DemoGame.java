package com.obmebex.gdx.game.demo;

import com.obmebex.gdx.jade.JadeGame;

/** A data-driven test game: its asset and world classes and its AssetInfo are found by reflection. */
public class DemoGame extends JadeGame<DemoWorld, DemoAsset> {

    public static DemoGame newInstance() {
        return new DemoGame();
    }

    @Override
    public String getGameName() {
        return "test";
    }

    @Override
    public String getGameId() {
        return "demo";
    }
}
