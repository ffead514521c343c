/*
 * DemoGame's asset reads its files from local storage.
 */
package com.obmebex.gdx.game.demo;

import com.badlogic.gdx.Files;
import com.obmebex.gdx.jade.JadeAsset;

public class DemoAsset extends JadeAsset {

    public DemoAsset(DemoGame game) {
        super(game, Files.FileType.Local);
    }
}
