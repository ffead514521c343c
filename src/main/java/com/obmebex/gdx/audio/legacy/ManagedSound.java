/*
 * Wraps a libGDX Sound that is loaded once in the constructor, so the one sample can be played
 * many times. Each play starts a new sound instance at the given volume, converted on Android by a
 * log curve, and applies the looping flag to that instance. stop halts every instance. dispose
 * releases the native sound and decrements the shared GameAsset.instanceCount, and it does so only
 * once because sound is set to null.
 */
package com.obmebex.gdx.audio.legacy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.obmebex.gdx.assets.FileUtils;
import com.obmebex.gdx.audio.SoundEffect;
import com.obmebex.gdx.game.GameAsset;

/**
 * 实现外部短小长度音效句柄: 音效短小可以重复播放
 *
 *
 * 注1: Android平台上音量按对数换算
 *
 */
@Deprecated
public class ManagedSound implements SoundEffect {

	private Sound sound;
	private boolean looping;
	protected FileHandle file;
	private String path;
	private float volume = 1f;

	public ManagedSound(FileHandle file) {
		this.file = file;
		if (this.file != null) {
			this.path = this.file.path();
		}

		try {
			long startTime = System.currentTimeMillis();
			// Loaded eagerly. On failure sound stays null, and play, stop and dispose then do
			// nothing.
			this.sound = Gdx.audio.newSound(this.file);
			GameAsset.instanceCount += 1;
			// The logged duration is the load time in milliseconds.
			Gdx.app.log("ManagedSound", "create new native sound, path:" + this.path + ", number of audio tracks:" + GameAsset.instanceCount + ", duration:" + (System.currentTimeMillis() - startTime));
		} catch (GdxRuntimeException e) {
			Gdx.app.log("ManagedSound", "fail to create native sound:" + this.path);
		}
	}

	@Deprecated
	public synchronized ManagedSound setLooping(boolean looping) {
		this.looping = looping;
		return this;
	}

	public String getPath() {
		return this.path;
	}

	@Deprecated
	public synchronized boolean isLooping() {
		return this.looping;
	}


	@Override
	public synchronized void playWithVolume(float volume) {
		if (this.sound != null) {
			float convertedVolume;

			if (Gdx.app.getType() == Application.ApplicationType.Android) {
				convertedVolume = toLogVolume(volume);
			} else {
				convertedVolume = volume;
			}

			// The returned id names only this instance, so looping is applied to it right after it
			// starts.
			long id = this.sound.play(convertedVolume);
			// The log shows the volume as passed in, before the Android conversion.
			Gdx.app.log("ManagedSound", "play, path: " + this.path + ", volume: " + volume);
			this.sound.setLooping(id, this.looping);
		}
	}

	@Override
	public synchronized void play() {
		playWithVolume(volume);
	}

	@Override
	public synchronized void stop() {
		if (this.sound != null) {
			this.sound.stop();
		}
	}

	@Override
	public synchronized void dispose() {
		if (this.sound != null) {
			this.sound.dispose();
			this.sound = null;

			GameAsset.instanceCount -= 1;

			Gdx.app.log("ManagedSound", "dispose, path:" + this.path + ", number of audio tracks:" + GameAsset.instanceCount);
		}
	}

	/**
	 * Read by play(); playWithVolume ignores it.
	 */
	public void setVolume(float volume) {
		this.volume = volume;
	}

	public float getVolume() {
		return this.volume;
	}

	public boolean exists() {
		return FileUtils.exists(file);
	}

	@Deprecated
	protected void unload() {
		// Unlike dispose, unload leaves GameAsset.instanceCount unchanged.
		if (this.sound != null) {
			this.sound.stop();
			this.sound.dispose();
			this.sound = null;
		}
	}

	@Deprecated
	protected void load() {
		// There is no catch here, so a load failure propagates to the caller, and instanceCount is
		// not incremented.
		this.sound = Gdx.audio.newSound(this.file);
	}

	/**
	 * Android平台下音量换算
	 */
	private float toLogVolume(float volumePercent) {
		// This is the same curve as in ManagedMusicOld; for example, 0.9 gives 100 - 89.1 = 10.9,
		// log 10.9 / log 100 ≈ 0.52, and so a result of about 0.48.
		final int maxVolume = 100;
		float logVolume = (float) (Math.log(maxVolume - (maxVolume - 1) * volumePercent) / Math.log(maxVolume));

		return 1 - logVolume;
	}
}
