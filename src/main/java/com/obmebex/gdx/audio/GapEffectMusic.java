/*
 * Chooses one of four gap sound files by the requested length and plays it as a ManagedMusic,
 * taking the files from the current game's effect folder or from a top-level effect folder when no
 * game is running.
 */
package com.obmebex.gdx.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.obmebex.gdx.game.GameLauncher;

/**
 * 
 * 系统间隔声音
 * 
 * @see #GapEffectMusic(float)
 */
public class GapEffectMusic extends ManagedMusic {

	static FileHandle getGapFile(float effect) {
		String effectDir;
		if (GameLauncher.getInstance().getCurrentGame() != null) {
			effectDir = GameLauncher.getInstance().getCurrentGame().getDirectory() + "/effect/";
		} else {
			effectDir = "effect/";
		}

		// The thresholds pick the file: 0.3 gives gap_0.5 and 1.2 gives gap_1.5, while 0.2 or less
		// falls back to gap_0.5 when gap_0.2 is absent.
		return effect <= 0.2F ? (Gdx.files.local(effectDir + "gap_0.2.mp3").exists() ? Gdx.files.local(effectDir + "gap_0.2.mp3") : Gdx.files.local(effectDir
				+ "gap_0.5.mp3")) : effect <= 0.5F ? Gdx.files.local(effectDir + "gap_0.5.mp3") : effect <= 1.0F ? Gdx.files.local(effectDir + "gap_1.0.mp3")
				: Gdx.files.local(effectDir + "gap_1.5.mp3");
	}

	/**
	 * 系統間隔聲音
	 * 
	 * @param effect
	 *            支持以下值： 0.2、0.5、1.0、1.5
	 */
	public GapEffectMusic(float effect) {
		super(getGapFile(effect));
	}
}
