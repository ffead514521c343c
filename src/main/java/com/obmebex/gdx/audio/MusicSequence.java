/*
 * Plays a list of tracks one after another by installing its own secondary listener on the track
 * being played. When that track completes, the listener moves index on and plays the next track;
 * after the last, it forwards onComplete to the sequence's two listeners. An interrupt of the
 * current track ends the chain and is forwarded as well. Because it takes over each track's
 * secondary listener, a listener set there by other code is replaced while the sequence plays that
 * track.
 */
package com.obmebex.gdx.audio;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.config.GameConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 音轨播放序列
 *
 */
public class MusicSequence implements AudioTrack {

	private List<AudioTrack> playlist = new ArrayList<AudioTrack>(); // 被循环播放的目标

	private boolean listenerEnabled; // 是否开启listener

	private PlaybackListener listener = null;
	private PlaybackListener secondaryListener = null;

	private int index; // 记录当前播放的序命

	public MusicSequence(List<? extends AudioTrack> musicList) {

		// Nulls in the given list are dropped here, but add, insert and addAll keep them, so
		// playCurrent also skips null entries.
		for (int i = 0; i < musicList.size(); i++) {
			if (musicList.get(i) != null) {
				playlist.add(musicList.get(i));
			}
		}
	}

	public MusicSequence(AudioTrack... musicList) {
		this(Arrays.asList(musicList));
	}

	public boolean isListenerEnabled() {
		return listenerEnabled;
	}

	public void setListenerEnabled(boolean listenerEnabled) {
		this.listenerEnabled = listenerEnabled;
	}

	@Override
	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	@Override
	public PlaybackListener getListener() {
		return listener;
	}

	@Override
	public void setSecondaryListener(PlaybackListener secondaryListener) {
		this.secondaryListener = secondaryListener;
	}

	@Override
	public PlaybackListener getSecondaryListener() {
		return secondaryListener;
	}

	/**
	 * Returns the live list, so changing it while playing shifts which track index points at.
	 */
	public List<AudioTrack> getPlaylist() {
		return playlist;
	}

	public boolean add(AudioTrack track) {
		return playlist.add(track);
	}

	public boolean remove(Object object) {
		return playlist.remove(object);
	}

	public boolean addAll(Collection<? extends AudioTrack> collection) {
		return playlist.addAll(collection);
	}
	
	public void insert(int index, AudioTrack track) {
		playlist.add(index, track);
	}

	public AudioTrack removeAt(int index) {
		return playlist.remove(index);
	}

	@Override
	public void play() {
		playWithVolume(1);
	}

	@Override
	public void playWithVolume(float volume) {
		// Every play restarts from the first track; the track playing now is stopped first.
		stop();
		index = 0;
		if (playlist.size() > 0) {
			playCurrent(volume);
		} else {
			// An empty playlist completes at once with a null track.
			if (listener != null) {
				listener.onComplete(null);
			}
			if (secondaryListener != null) {
				secondaryListener.onComplete(null);
			}
		}
	}

	private void playCurrent(final float volume) {
		// Reached when the remaining entries were all null; the listeners get onComplete with no
		// track.
		if (index >= playlist.size()) {
			if (listener != null) {
				listener.onComplete(null);
			}
			if (secondaryListener != null) {
				secondaryListener.onComplete(null);
			}
		} else {
			if (playlist.get(index) == null) {
				index++;
				playCurrent(volume);
			} else {
				if (playlist.get(index).isPlaying()) {
					// 停止当前播放
					playlist.get(index).stop();
				}
				// The closure keeps volume, so the same value is used for every following track.
				playlist.get(index).setSecondaryListener(new PlaybackListener() {

					@Override
					public void onPlay(AudioTrack music) {
						if (listener != null) {
							listener.onPlay(music);
						}
						if (secondaryListener != null) {
							secondaryListener.onPlay(music);
						}
					}

					@Override
					public void onComplete(AudioTrack music) {
						if (GameConfig.LOG_DEBUG) {
							String musicName = "";
							if (music instanceof ManagedMusic) {
								musicName = ((ManagedMusic) music).getPath();
							} else {
								musicName = toString();
							}
							Gdx.app.log("MusicSequence", "on complete, sequence:" + MusicSequence.this.toString() + ", music:" + musicName);
						}

						// Detached before index moves, so this finished track no longer reports to
						// the sequence.
						playlist.get(index).setSecondaryListener(null);

						// 判断当前音轨是否为最后一条音轨
						if (((index + 1) < playlist.size())) {
							// With three tracks, completing index 1 moves to index 2 and plays it;
							// completing index 2 skips this branch and the sequence reports
							// onComplete with that last track.
							index++;
							playCurrent(volume);
						} else {
							if (listener != null) {
								listener.onComplete(music);
							}
							if (secondaryListener != null) {
								secondaryListener.onComplete(music);
							}
						}
					}

					@Override
					public void onInterrupt(AudioTrack music) {
						if (GameConfig.LOG_DEBUG) {
							String musicName = "";
							if (music instanceof ManagedMusic) {
								musicName = ((ManagedMusic) music).getPath();
							} else {
								musicName = toString();
							}
							Gdx.app.log("MusicSequence", "on interrupt, sequence:" + MusicSequence.this.toString() + ", music:" + musicName);
						}

						playlist.get(index).setSecondaryListener(null);

						if (listener != null) {
							listener.onInterrupt(music);
						}
						if (secondaryListener != null) {
							secondaryListener.onInterrupt(music);
						}
					}
				});
				// 开启播放
				playlist.get(index).playWithVolume(volume);
			}
		}
	}

	@Override
	public void stop() {
		// Only the current track is stopped; its interrupt then reaches the sequence's listeners
		// through the installed secondary listener.
		if (isPlaying()) {
			playlist.get(index).stop();
		}
	}

	@Override
	public boolean isPlaying() {
		return index < playlist.size() && playlist.get(index) != null && playlist.get(index).isPlaying();
	}

	@Override
	public synchronized void dispose() {
		// The listeners are cleared first so the interrupt caused by the stop is not forwarded; a
		// sequence that is not playing is left as it is.
		if (isPlaying()) {
			setListener(null);
			setSecondaryListener(null);
			stop();
		}
	}
}
