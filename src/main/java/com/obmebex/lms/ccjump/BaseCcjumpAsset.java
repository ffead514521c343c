package com.obmebex.lms.ccjump;

import com.badlogic.gdx.Files;
import com.obmebex.gdx.jade.JadeGame;
import com.obmebex.lib.gdx.core.rad.RadAsset;

/**
 * ccjump assets: shipped ones first, then the downloaded grade packs (local files).
 */
public class BaseCcjumpAsset extends RadAsset {

    public BaseCcjumpAsset(JadeGame<?, ?> game) {
        super(game, Files.FileType.Local);
    }
}
