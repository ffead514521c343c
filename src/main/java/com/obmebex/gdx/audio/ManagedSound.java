/*
 * Loads one libGDX Sound from the file in the constructor and plays it on demand at a log-scaled
 * volume, while stop and dispose act on the calling thread. A successful load raises
 * GameAsset.instanceCount and disposal lowers it. A failed load leaves the sound null, so play,
 * stop and dispose then do nothing.
 */
package com.obmebex.gdx.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.obmebex.gdx.assets.FileUtils;
import com.obmebex.gdx.config.ErrorConfig;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.game.GameAsset;
import com.obmebex.gdx.error.ErrorReporter;

public class ManagedSound implements SoundEffect {

	final static String TAG = "ManagedSound";

	protected FileHandle file;

	private String path; // 文件路径

	private float volume = 1;

	private Sound sound;

	public ManagedSound(FileHandle file) {
		this.file = file;
		if (file != null) {
			path = file.path();
		}
		// A missing file and a null Sound both end in the empty exception, so one catch handles
		// them; the count rises only after a Sound exists.
		try {
			if (FileUtils.exists(file)) {
				sound = Gdx.audio.newSound(file);
			}
			if (sound == null) {
				throw new GdxRuntimeException("");
			}
			GameAsset.instanceCount++;
			if (GameConfig.LOG_DEBUG) {
				Gdx.app.log(TAG, "native sound create, path:" + path + ", number of audio tracks:" + GameAsset.instanceCount);
			}
		} catch (Throwable ex) {
			// With error reporting on, the failure is swallowed and sound stays null; otherwise it
			// is rethrown only when error logging is on.
			if (ErrorConfig.REPORT_ERRORS) {
				String content = "fail to create native sound:" + path;
				if (GameConfig.LOG_ERRORS) Gdx.app.log(TAG, content);
				if (ErrorConfig.REPORT_TO_REPORTER) ErrorReporter.report(new GdxRuntimeException(content));
			} else {
				if (GameConfig.LOG_ERRORS) {
					String content = "native music " + path + " doesn't exist";
					Gdx.app.log(TAG, content);
					throw ex;
				}
			}
		}
	}

	public String getPath() {
		return path;
	}

	public boolean exists() {
		return FileUtils.exists(file);
	}

	/**
	 * Stored as given, with no cap as ManagedMusic applies; the log curve is applied at play time.
	 */
	public void setVolume(float volume) {
		this.volume = volume;
	}

	public float getVolume() {
		return volume;
	}

	@Override
	public void play() {
		this.playWithVolume(volume);
	}

	@Override
	public synchronized void playWithVolume(float volume) {
		if (Gdx.audio == null && GameConfig.LOG_ERRORS) {
			Gdx.app.log(TAG, "audio context is not available");
		}
		// 同步开启播放
		if (GameConfig.LOG_DEBUG) {
			Gdx.app.log(TAG, "sound play, path:" + path);
		}
		if (sound != null) {
			if (Gdx.audio == null && GameConfig.LOG_ERRORS) {
				Gdx.app.log(TAG, "audio context is not available");
			}
			// Each call starts a new playback of the same Sound, so plays can overlap; a failing
			// play is only logged.
			try {
				sound.play(toLogVolume(volume));
			} catch (Throwable ex) {
				if (GameConfig.LOG_ERRORS) ex.printStackTrace();
			}
			if (GameConfig.LOG_DEBUG) {
				Gdx.app.log(TAG, "native sound play, path: " + path + ", volume: " + volume);
			}
		}
	}

	@Override
	public synchronized void stop() {
		if (GameConfig.LOG_DEBUG) {
			Gdx.app.log(TAG, "sound stop, path:" + path);
		}
		stopSound();
	}

	@Override
	public synchronized void dispose() {
		if (GameConfig.LOG_DEBUG) {
			Gdx.app.log(TAG, "sound dispose, path:" + path);
		}
		// 停止
		stopSound();
		// 删除
		disposeSound();
	}

	/**
	 * 同步stop
	 */
	private void stopSound() {
		// libGDX Sound.stop stops every playing instance of this sound, not just the latest one.
		if (sound != null) {
			try {
				sound.stop();
			} catch (IllegalStateException ex) {
				if (GameConfig.LOG_DEBUG) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除本地资源
	 */
	private void disposeSound() {
		if (sound != null) {
			try {
				sound.dispose();
			} catch (IllegalStateException ex) {
				if (GameConfig.LOG_DEBUG) {
					ex.printStackTrace();
				}
			}
			// Cleared after dispose so a second dispose skips the count decrement.
			sound = null;
			GameAsset.instanceCount--;
			if (GameConfig.LOG_DEBUG) {
				Gdx.app.log(TAG, "native sound dispose, path:" + path + ", number of audio tracks:" + GameAsset.instanceCount);
			}
		}
	}

	/**
	 * 转化为log音量
	 *
	 * @param volume 音量(0-1)
	 */
	private float toLogVolume(float volume) {
		float maxVolume = 100;
		// Same curve as ManagedMusic: 1 maps to 1, 0 maps to 0, and 0.5 maps to about 0.148.
		float logValue = (float) (Math.log(maxVolume - (maxVolume - 1) * volume) / Math.log(maxVolume));
		return 1 - logValue;
	}
}
