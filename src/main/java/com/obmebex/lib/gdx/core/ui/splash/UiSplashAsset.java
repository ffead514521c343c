/*
 * Asset holder for the splash game; it passes the game to its base and reads files with the Local
 * file type.
 */
package com.obmebex.lib.gdx.core.ui.splash;

import com.badlogic.gdx.Files;
import com.obmebex.gdx.jade.JadeAsset;
import com.obmebex.gdx.jade.JadeGame;

public class UiSplashAsset extends JadeAsset {

	public UiSplashAsset(JadeGame<?, ?> game) {
		super(game, Files.FileType.Local);
	}

}
