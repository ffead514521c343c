package com.obmebex.lms.ccjump;

import com.obmebex.lib.gdx.core.rad.RadAsset;
import com.obmebex.lib.gdx.core.rad.RadGame;
import com.obmebex.lib.gdx.core.rad.RadWorld;

/**
 * Base of the app's games.
 */
public abstract class BaseLmsGame<U extends RadWorld, V extends RadAsset> extends RadGame<U, V> {

    /** Test builds start every home visit from fresh saved data. */
    public static boolean IS_TEST = false;
}
