/*
 * Wraps one libGDX Music that is built from the file on the first play, and again on the next play
 * after a stop or a completion. Play, completion and interrupt are reported to a primary and a
 * secondary PlaybackListener. The synchronized methods change the playing, paused and disposed
 * flags and the native reference under the instance's monitor. A stop hands the native Music to a
 * shared thread pool that stops and disposes it off the caller's thread, while the field is
 * cleared at once. Each native creation raises GameAsset.instanceCount and each native disposal
 * lowers it.
 */
package com.obmebex.gdx.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.obmebex.gdx.assets.FileUtils;
import com.obmebex.gdx.config.ErrorConfig;
import com.obmebex.gdx.config.GameConfig;
import com.obmebex.gdx.game.GameAsset;
import com.obmebex.gdx.error.ErrorReporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 实现异步stop的Music管理类
 */
public class ManagedMusic implements AudioTrack {

	final static float DEFAULT_VOLUME = 1;

	final static String TAG = "ManagedMusic";
	final static float POSITION_THRESHOLD = 0.1f; // Threshold seconds to detect start
	/**
	 * Shared by every instance; a cached pool starts threads on demand, so several async stops can
	 * run at once.
	 */
	protected static ExecutorService executor = Executors.newCachedThreadPool();

	protected Music music;
	protected String path; // 文件路径

	protected boolean looping;

	/**
	 * Only setVolume caps this at DEFAULT_VOLUME; it is turned into a log curve just before the
	 * native call.
	 */
	protected float volume = DEFAULT_VOLUME;
	protected PlaybackListener listener;
	protected PlaybackListener secondaryListener;
	protected StartListener startListener;
	/**
	 * These flags are read and written by synchronized methods, so they change together with the
	 * native reference.
	 */
	protected Boolean playing = false; // 是否在播放
	protected Boolean paused = false; // 是否暂停
	protected Boolean disposed = false; // 是否已删除

	protected FileHandle file;

	public ManagedMusic(FileHandle file) {
		this.file = file;
		if (file != null) {
			path = file.path();
		}
	}

	public String getPath() {
		return path;
	}


	public boolean exists() {
		return FileUtils.exists(file);
	}

	public ManagedMusic setLooping(boolean looping) {
		this.looping = looping;
		return this;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setVolume(float volume) {
		// Values above 1 become 1, so 1.5 is stored as 1; lower values are kept as given.
		this.volume = (volume > DEFAULT_VOLUME ? DEFAULT_VOLUME : volume);
	}

	public float getVolume() {
		return volume;
	}

	@Override
	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	@Override
	public void setSecondaryListener(PlaybackListener secondaryListener) {
		synchronized (this) {
			this.secondaryListener = secondaryListener;
		}
	}

	@Override
	public PlaybackListener getListener() {
		return listener;
	}

	@Override
	public PlaybackListener getSecondaryListener() {
		synchronized (this) {
			return secondaryListener;
		}
	}

	public void setStartListener(StartListener startListener) {
		this.startListener = startListener;
	}

	public StartListener getStartListener() {
		return startListener;
	}

	@Override
	public synchronized boolean isPlaying() {
		return playing;
	}

	public synchronized boolean isPaused() {
		return paused;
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
		// After dispose a play is ignored and no listener is called.
		if(disposed){
			return;
		}
		playing = true; // 标记正在播放
		if (GameConfig.LOG_DEBUG) {
			Gdx.app.log(TAG, "music play, path:" + path);
		}
		// A missing native music is built here; if creation fails, music stays null and the
		// invalid-music branch below runs.
		if (music == null) {
			/*
			 * 尝试创建本地music支持
			 * 若music已创建则停止当前播放，停止放回
			 */
			createNativeMusic();

		} else if (isPlaying()) {
			// playing was set true just above, so this runs whenever a native music already
			// exists: it is stopped in place and kept for reuse, and both listeners hear
			// onInterrupt before it restarts.
			stopNative();
			if (listener != null) {
				listener.onInterrupt(this);
			}
			if (secondaryListener != null) {
				secondaryListener.onInterrupt(this);
			}
		}
		if (Gdx.audio == null && GameConfig.LOG_ERRORS) {
			Gdx.app.log(TAG, "audio context is not available");
		}
		// 启动准备好的播放文件
		if (music != null) {
			// Registered again on every play because stopAsync and dispose clear it on the native
			// object.
			music.setOnCompletionListener(new Music.OnCompletionListener() {
				@Override
				public void onCompletion(Music music) {
					if (GameConfig.LOG_DEBUG) {
						Gdx.app.log(TAG, "native music complete, path:" + path);
					}
					// A looping track does not complete here. Otherwise the native music is handed
					// off for async disposal before the listeners hear onComplete, so a listener
					// that plays again gets a new native music.
					if (!music.isLooping()) {
						// 停止读取
						stopAsync();
						playing = false;
						if (GameConfig.LOG_DEBUG) {
							Gdx.app.log(TAG, "music complete, path:" + path);
						}
						if (listener != null) {
							listener.onComplete(ManagedMusic.this);
						}
						if (secondaryListener != null) {
							secondaryListener.onComplete(ManagedMusic.this);
						}
					}
				}

			});
			music.setLooping(looping);
			// 设置音量(0-1)
			music.setVolume(toLogVolume(volume));
			if (Gdx.audio == null && GameConfig.LOG_ERRORS) {
				Gdx.app.log(TAG, "audio context is not available");
			}
			// A failing native play is only logged, and both listeners still receive onPlay
			// afterwards.
			try {
				music.play();
			} catch (Throwable ex) {
				if (GameConfig.LOG_ERRORS) ex.printStackTrace();
			}
			if (GameConfig.LOG_DEBUG) {
				Gdx.app.log(TAG, "native music play, path:" + path);
			}
			if (listener != null) {
				listener.onPlay(this);
			}
			if (secondaryListener != null) {
				secondaryListener.onPlay(this);
			}

			// Add listener watching start of playing
			if (startListener != null) {
				// This thread polls every 10 ms until the position reaches POSITION_THRESHOLD (0.1
				// s). onStart is then called from that thread, not the caller's thread. Polling
				// waits while paused and ends without onStart once the track is stopped, completed
				// or fails to play.
				final Music started = music;
				// started pins the native music present now, so a later stop or replay that clears
				// or swaps the field makes isStarting false and ends the loop.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Wait till the music has started
						while (isStarting(started) && started.getPosition() < POSITION_THRESHOLD) {
							try {
								if (GameConfig.LOG_DEBUG) {
									Gdx.app.log(TAG,"" + started.getPosition());
								}
								Thread.sleep(10);
							} catch (InterruptedException e) {
							}
						}
						if (started.getPosition() >= POSITION_THRESHOLD) {
							startListener.onStart(ManagedMusic.this);
						}
					}
				}).start();
			}

		} else {
			// When errors are reported, the track counts as finished: playing is cleared and both
			// listeners get onComplete, which lets a MusicSequence move on to its next track.
			// Otherwise it throws only when error logging is on.
			if (ErrorConfig.REPORT_ERRORS) {
				String content = "ignoring invalid music, path:" + path;
				if (GameConfig.LOG_ERRORS) Gdx.app.log(TAG, content);
				if (ErrorConfig.REPORT_TO_REPORTER) ErrorReporter.report(new GdxRuntimeException(content));
				playing = false;

				if (listener != null) {
					listener.onComplete(this);
				}
				if (secondaryListener != null) {
					secondaryListener.onComplete(this);
				}
			} else {
				if (GameConfig.LOG_ERRORS) {
					String content = "cannot play invalid music, path:"
							+ path;
					Gdx.app.log(TAG, content);
					throw new GdxRuntimeException(content);
				}
			}
		}
	}

	@Override
	public synchronized void stop() {
		playing = false; // 标记停止
		if (GameConfig.LOG_DEBUG) {
			Gdx.app.log(TAG, "music stop, path:" + path);
		}
		/* 异步stop */
		stopAsync();
		// onInterrupt is sent even when nothing was playing or the native music was already gone.
		if (listener != null) {
			listener.onInterrupt(this);
		}
		if (secondaryListener != null) {
			secondaryListener.onInterrupt(this);
		}
	}

	@Override
	public synchronized void dispose() {
		if (GameConfig.LOG_DEBUG) {
			Gdx.app.log(TAG, "music dispose, path:" + path);
		}
		// Marked first, so every later playWithVolume returns at once. The native music is then
		// stopped and disposed on this thread, not through the executor.
		disposed = true;
		if (music != null) {
			// avoid the onComplete callback
			music.setOnCompletionListener(null);
		}
		// 注销监听事件，
		setListener(null);
		setSecondaryListener(null);
		// 停止native播放
		stopNative();
		// 删除音乐
		disposeNative();
	}

	public synchronized void pause() {
		if (GameConfig.LOG_DEBUG) {
			Gdx.app.log(TAG, "music pause, path:" + path);
		}
		if (music != null) {
			try {
				music.pause();
			} catch (Exception e) {
				if (GameConfig.LOG_DEBUG) {
					e.printStackTrace();
				}
			}
		}
		// paused is set even when no native music exists, so a later resume only clears it.
		paused = true;
	}

	public synchronized void resume() {
		if (GameConfig.LOG_DEBUG) {
			Gdx.app.log(TAG, "music resume, path:" + path);
		}
		if (music != null) {
			// Only a track paused through pause is restarted; resume on a playing or stopped track
			// just clears the flag.
			if (paused) {
				try {
					music.play();
				} catch (Exception e) {
					if (GameConfig.LOG_DEBUG) {
						e.printStackTrace();
					}
				}
			}
		}
		paused = false;
	}

	/**
	 * True while started is still this track's native music and plays or is paused.
	 */
	private synchronized boolean isStarting(Music started) {
		return music == started && (paused || started.isPlaying());
	}

	public float getPosition() {
		// Returns 0 before the first play and after a stop or completion, since those clear music.
		return music != null ? music.getPosition()  : 0;
	}

	/**
	 * 转化为log音量
	 */
	private float toLogVolume(float volume) {
		float maxVolume = 100;
		// Maps 0..1 onto a log curve. An input of 1 gives log(1)/log(100) = 0 and returns 1, and 0
		// returns 0. An input of 0.5 gives log(50.5)/log(100) ≈ 0.852 and returns about 0.148.
		float logValue = (float) (Math.log(maxVolume - (maxVolume - 1) * volume) / Math.log(maxVolume));
		return 1 - logValue;
	}

	/**
	 * 实例化本地Music占用
	 */
	private void createNativeMusic() {
		// A missing file and a null result from newMusic both end in the empty exception, so one
		// catch handles them; the count rises only after a native music exists.
		try {
			if (FileUtils.exists(file)) {
				music = Gdx.audio.newMusic(file);
			}
			if (music == null) {
				throw new GdxRuntimeException("");
			}
			GameAsset.instanceCount++;
			if (GameConfig.LOG_DEBUG) {
				Gdx.app.log(TAG, "native music create, path:" + path + ", number of audio tracks:" + GameAsset.instanceCount);
			}
		} catch (Throwable ex) {
			// With error reporting on, the failure is swallowed and music stays null; otherwise it
			// is rethrown only when error logging is on.
			if (ErrorConfig.REPORT_ERRORS) {
				String content = "fail to create native music, path:" + path;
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

	/**
	 * 停止本地Music占用
	 */
	private void stopNative() {
		// Stops in place without clearing music, so playWithVolume can restart the same native
		// object.
		if (music != null && music.isPlaying()) {
			try {
				music.stop();
			} catch (Exception e) {
				if (GameConfig.LOG_DEBUG) {
					e.printStackTrace();
				}
			}
			if (GameConfig.LOG_DEBUG) {
				Gdx.app.log(TAG, "native music stop, path:" + path);
			}
		}
	}

	/**
	 * 释放本地Music占用
	 */
	private void disposeNative() {
		if (music != null) {
			try {
				music.dispose();
			} catch (Exception e) {
				if (GameConfig.LOG_DEBUG) {
					e.printStackTrace();
				}
			}
			// Cleared and counted down once; a second call finds music null and does nothing.
			music = null;
			GameAsset.instanceCount--;
			if (GameConfig.LOG_DEBUG) {
				Gdx.app.log(TAG, "native music dispose, path:" + path + ", number of audio tracks:" + GameAsset.instanceCount);
			}
		}
	}

	/**
	 * 异步stop本地Music
	 */
	private void stopAsync() {
		if (music != null) {
			// Copies are taken so the task works on this native music and path even after the
			// field is cleared or replaced.
			final Music musicToBeStopped = music;
			final String pathToBeStopped = path;
			// A track stopped here must not report a completion before the task runs.
			musicToBeStopped.setOnCompletionListener(null);
			executor.submit(new Runnable() {
				@Override
				public void run() {
					try {
						if (musicToBeStopped.isPlaying()) {
							musicToBeStopped.stop();
							if (GameConfig.LOG_DEBUG) {
								Gdx.app.log(TAG, "native music stop async, path:" + pathToBeStopped);
							}
						}
					} catch (Exception e) {
						if (GameConfig.LOG_DEBUG) {
							e.printStackTrace();
						}
					}
					// Stop and dispose are guarded separately, so a failing stop still lets the
					// dispose and the count decrement run.
					try {
						musicToBeStopped.dispose();
					} catch (Exception e) {
						if (GameConfig.LOG_DEBUG) {
							e.printStackTrace();
						}
					}
					GameAsset.instanceCount--;
					if (GameConfig.LOG_DEBUG) {
						Gdx.app.log(TAG, "native music dispose async, path:" + pathToBeStopped + ", number of audio tracks:" + GameAsset.instanceCount);
					}
				}
			});
			// Cleared right away without waiting for the task, so the next play creates a new
			// native music.
			music = null;
		}
	}
}
