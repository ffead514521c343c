/*
 * Wraps a libGDX Music for one file as an AudioTrack and creates a fresh native track on every
 * play. playWithVolume starts a loader thread that, under the instance lock, disposes any previous
 * track, loads the file, and applies looping and volume. It then posts the actual start and the
 * onPlay callbacks to the render thread. The loading flag is what isPlaying reports. Live tracks
 * are counted in the shared GameAsset.instanceCount through the tracks list, so each track is
 * subtracted at most once.
 */
package com.obmebex.gdx.audio.legacy;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.obmebex.gdx.assets.FileUtils;
import com.obmebex.gdx.audio.AudioTrack;
import com.obmebex.gdx.audio.PlaybackListener;
import com.obmebex.gdx.game.GameAsset;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理音频的外部文件句柄.
 *
 *
 * 注1: Android平台上音量按对数换算
 *
 */
@Deprecated
public class ManagedMusicOld implements AudioTrack {
	static final boolean DEBUG = false;

	/**
	 * 当前播放的音频句柄
	 */
	public Music music;

	protected FileHandle file;
	protected boolean looping;
	protected PlaybackListener listener;

	protected PlaybackListener otherListener;
	protected String path;
	protected boolean loading;
	/**
	 * These are the tracks this instance created and has not yet disposed. Membership decides
	 * whether disposeTrack decrements GameAsset.instanceCount, and the list is touched both from
	 * the loader thread and from callers.
	 */
	protected List<Music> tracks;
	/**
	 * Used only by play(); playWithVolume takes its own volume.
	 */
	private float volume = 1f;
	/**
	 * Set only by pause and cleared only by resume, so a play that starts while it is true pauses
	 * right after starting.
	 */
	private boolean paused = false;

	/**
	 * A null file leaves path null.
	 */
	public ManagedMusicOld(FileHandle file) {
		this.file = file;
		if (this.file != null) {
			this.path = this.file.path();
		}
		this.tracks = new CopyOnWriteArrayList<Music>();
	}

	public String getPath() {
		return this.path;
	}

	//=============================================
	// 循环播放模式
	//=============================================
	public ManagedMusicOld setLooping(boolean looping) {
		synchronized (this) {
			this.looping = looping;
			return this;
		}
	}

	public boolean isLooping() {
		synchronized (this) {
			return this.looping;
		}
	}

	//=============================================
	// 播放监听接口
	//=============================================
	@Override
	public void setListener(PlaybackListener listener) {
		synchronized (this) {
			this.listener = listener;
		}
	}

	@Override
	public PlaybackListener getListener() {
		synchronized (this) {
			return this.listener;
		}
	}

	@Override
	public void setSecondaryListener(PlaybackListener listener) {
		synchronized (this) {
			this.otherListener = listener;
		}
	}

	@Override
	public PlaybackListener getSecondaryListener() {
		synchronized (this) {
			return this.otherListener;
		}
	}

	public void setVolume(float volume) {
		synchronized (this) {
			this.volume = volume;
		}
	}

	public float getVolume() {
		synchronized (this) {
			return this.volume;
		}
	}

	public boolean exists() {
		synchronized (this) {
			return FileUtils.exists(file);
		}
	}

	//=============================================
	// MusicPlayer
	//=============================================
	@Override
	public void playWithVolume(final float volume) {
		// The caller holds the lock while it starts the thread and sets loading, and the loader
		// body waits for the same lock. As a result the loader cannot run before loading becomes
		// true.
		synchronized (this) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 1.1 丢弃前次播放
					synchronized (ManagedMusicOld.this) {
						// The old track is always disposed. Listeners get onInterrupt only if it was
						// still playing.
						if (ManagedMusicOld.this.music != null) {
							if (ManagedMusicOld.this.music.isPlaying()) {
								stopTrack(ManagedMusicOld.this.music);

								if (ManagedMusicOld.this.listener != null) {
									ManagedMusicOld.this.listener.onInterrupt(ManagedMusicOld.this);
								}

								if (ManagedMusicOld.this.otherListener != null) {
									ManagedMusicOld.this.otherListener.onInterrupt(ManagedMusicOld.this);
								}
							}

							disposeTrack(ManagedMusicOld.this.music);

							ManagedMusicOld.this.music = null;
						}

						// 1.2 载入新的音频句柄
						if (ManagedMusicOld.this.music == null) {
							try {
								ManagedMusicOld.this.music = Gdx.audio.newMusic(ManagedMusicOld.this.file);
								ManagedMusicOld.this.tracks.add(ManagedMusicOld.this.music);
								// This static counter is shared with ManagedSound and paired with
								// the decrement in disposeTrack.
								GameAsset.instanceCount += 1;
								Gdx.app.log("ManagedMusicOld", "create native music, path:" + ManagedMusicOld.this.path + ", number of audio tracks:" + GameAsset.instanceCount);
							} catch (GdxRuntimeException e) {
								// On failure music stays null, and the else branch below ends the
								// play at once as completed.
								Gdx.app.log("ManagedMusicOld", "can't load music, path:" + ManagedMusicOld.this.path);
							}
						}

						// 2.1 设置音频句柄属性
						if (ManagedMusicOld.this.music != null) {
							// 2.2 设置播放模式
							ManagedMusicOld.this.music.setLooping(looping);
							// 2.3 设置声音
							if (Gdx.app.getType() == Application.ApplicationType.Android) {
								// On Android the linear 0..1 volume goes through toLogVolume, for
								// example 0.5 becomes about 0.15.
								ManagedMusicOld.this.music.setVolume(toLogVolume(volume));
							} else {
								ManagedMusicOld.this.music.setVolume(volume);
							}

							// 2.4 设置播放完毕监听
							ManagedMusicOld.this.music.setOnCompletionListener(new Music.OnCompletionListener() {
								public void onCompletion(Music music) {
									// A looping track is skipped here, so loading stays true until
									// stop.
									if (!music.isLooping()) {
										// 状态 -- 关闭: 加载中
										ManagedMusicOld.this.loading = false;

										// The finished track is disposed but music still points to
										// it. The next play or stop passes it to disposeTrack
										// again, where tracks.remove returns false, so the count
										// does not drop twice.
										stopTrack(music);
										disposeTrack(music);

										if (ManagedMusicOld.this.listener != null) {
											ManagedMusicOld.this.listener.onComplete(ManagedMusicOld.this);
										}

										if (ManagedMusicOld.this.otherListener != null) {
											ManagedMusicOld.this.otherListener.onComplete(ManagedMusicOld.this);
										}
									}
								}
							});

							// Starting and onPlay run on the render thread. onPlay fires even if
							// stop() cleared music before this ran.
							Gdx.app.postRunnable(new Runnable() {
								@Override
								public void run() {
									//	 2.4 播放
									if (ManagedMusicOld.this.music != null) {
										ManagedMusicOld.this.music.play();

										// A pause() call that resume() never cleared pauses the
										// new track at once.
										if (paused) {
											ManagedMusicOld.this.music.pause();
										}
									}

									// 响应播放监听
									if (ManagedMusicOld.this.listener != null) {
										ManagedMusicOld.this.listener.onPlay(ManagedMusicOld.this);
									}

									if (ManagedMusicOld.this.otherListener != null) {
										ManagedMusicOld.this.otherListener.onPlay(ManagedMusicOld.this);
									}
								}
							});
						} else {
							// 无法载入音频句柄 -> 立即终止状态
							ManagedMusicOld.this.loading = false;

							if (ManagedMusicOld.this.listener != null) {
								ManagedMusicOld.this.listener.onComplete(ManagedMusicOld.this);
							}

							if (ManagedMusicOld.this.otherListener != null) {
								ManagedMusicOld.this.otherListener.onComplete(ManagedMusicOld.this);
							}
						}
					}
				}
			}).start();

			// Set on the calling thread before the loader runs. Cleared by stop(), by
			// non-looping completion or by a failed load.
			this.loading = true;
		}
	}

	@Override
	public synchronized void play() {
		playWithVolume(volume);
	}

	@Override
	public synchronized boolean isPlaying() {
		return this.loading;
	}

	@Override
	public void stop() {
		// Listeners get onInterrupt even when nothing was loading or playing.
		synchronized (this) {
			// 中断播放
			if (this.music != null && this.music.isPlaying()) {
				stopTrack(this.music);
			}
			// disposeTrack ignores null, so this runs safely when no track exists.
			disposeTrack(this.music);
			this.music = null;
			if (listener != null) {
				listener.onInterrupt(this);
			}
			if (otherListener != null) {
				otherListener.onInterrupt(this);
			}
			this.loading = false;
		}
	}

	@Override
	public void dispose() {
		synchronized (this) {
			// 中断播放
			if (isPlaying()) {
				setListener(null);
				setSecondaryListener(null);
				stop();
			}

			// Covers dispose when not loading. After stop() music is already null.
			if (this.music != null) {
				disposeTrack(this.music);
			}
		}
	}

	/**
	 * paused is set only while a track is actually sounding, so a pause before the posted start
	 * has run does nothing.
	 */
	public synchronized void pause() {
		if (this.music != null) {
			if (this.music.isPlaying()) {
				this.music.pause();
				this.paused = true;
			}
		}
	}

	public synchronized boolean isPaused() {
		return this.paused;
	}

	public synchronized void resume() {
		if (this.music != null && this.paused) {
			this.music.play();
			this.paused = false;
		}
	}

	private void stopTrack(Music music) {
		if (music != null) {
			if (music.isPlaying()) {
				music.stop();
			}
		}
	}

	/**
	 * On Android a playing track is disposed without stopping it first; on other platforms it is
	 * stopped first.
	 */
	private void disposeTrack(Music music) {
		if (music != null) {
			if (music.isPlaying()) {
				if (Gdx.app.getType() != Application.ApplicationType.Android) {
					music.stop();
				}
			}

			music.dispose();
			if (this.tracks.remove(music)) {
				GameAsset.instanceCount -= 1;

				Gdx.app.log("ManagedMusicOld", "dispose, path:" + this.path + ", number of audio tracks:" + GameAsset.instanceCount);
			}
		}
	}

	/**
	 * Android平台下音量换算
	 */
	private float toLogVolume(float volumePercent) {
		// The formula maps 0 to 0 (log 100 / log 100 = 1, and 1 - 1 = 0) and 1 to 1 (log 1 = 0).
		// For 0.5 it gives log 50.5 / log 100 ≈ 0.85, so the result is about 0.15. Inputs in 0..1
		// keep the log argument between 100 and 1.
		final int maxVolume = 100;
		float logVolume = (float) (Math.log(maxVolume - (maxVolume - 1) * volumePercent) / Math.log(maxVolume));

		return 1 - logVolume;
	}
}
