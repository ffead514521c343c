/*
 * Boots the GameLauncher into a libGDX view with two-sample multisampling, sets that view as the
 * content and returns it, so AbstractGdxAndroidActivity.contentView holds the game view.
 */
package com.obmebex.lib.gdx.android;

import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.obmebex.gdx.game.GameLauncher;

/**
 * Base Android activity that directly boots the GameLauncher.
 */
public class GdxViewActivity extends AbstractGdxAndroidActivity {

    @Override
    protected View createContentView() {
        GameLauncher launcher = new GameLauncher();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.numSamples = 2;

        View gameView = initializeForView(launcher, config);
        setContentView(gameView);

        launcher.initialize();

        return gameView;
    }
}
