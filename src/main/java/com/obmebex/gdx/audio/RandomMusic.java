/*
 * Plays one track chosen at random from a list each time it is played. Play, completion and
 * interrupt of that track are relayed to this object's two listeners through a secondary listener
 * installed on it. Unlike a sequence, it does not move on: completion of the chosen track is the
 * end. An empty list makes a play do nothing and send no callback.
 */
package com.obmebex.gdx.audio;

import com.obmebex.gdx.util.RandomUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 获取随机音轨进行播放
 *
 */
public class RandomMusic implements AudioTrack {

	private List<AudioTrack> playlist = new ArrayList<AudioTrack>(); // 被随机播放的目标

	private boolean listenerEnabled; // 是否开启listener

	private PlaybackListener listener = null;
	private PlaybackListener secondaryListener = null;

	private int index; // 记录当前播放的序命

	public RandomMusic(List<AudioTrack> musicList) {

		// Null entries are dropped here, while add, insert and addAll keep whatever they are
		// given.
		for (int i = 0; i < musicList.size(); i++) {
			if (musicList.get(i) != null) {
				playlist.add(musicList.get(i));
			}
		}
	}

	public RandomMusic(AudioTrack... musicList) {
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
	public void playWithVolume(final float volume) {
		if (playlist.size() > 0) {
			// The track picked last is stopped first, so two picked tracks never overlap.
			if (isPlaying()) {
				playlist.get(index).stop();
			}
			// RandomUtils.nextInt gets the list size as its bound. The same track may be picked
			// again, and any picked track that is still playing is stopped before it is replayed.
			index = RandomUtils.nextInt(playlist.size());
			if (playlist.get(index) != null) {
				if (playlist.get(index).isPlaying()) {
					// 停止当前播放
					playlist.get(index).stop();
				}
			}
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
					// Detaching means the finished track stops reporting to this object.
					playlist.get(index).setSecondaryListener(null);
					if (listener != null) {
						listener.onComplete(music);
					}
					if (secondaryListener != null) {
						secondaryListener.onComplete(music);
					}
				}

				@Override
				public void onInterrupt(AudioTrack music) {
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

	@Override
	public void stop() {
		// Stops the track last picked; that track's interrupt then reaches these listeners through
		// the installed secondary listener.
		playlist.get(index).stop();
	}

	@Override
	public boolean isPlaying() {
		return index < playlist.size() && playlist.get(index) != null && playlist.get(index).isPlaying();
	}

	@Override
	public synchronized void dispose() {
		// The listeners are cleared before stopping so the resulting interrupt is not forwarded.
		if (isPlaying()) {
			setListener(null);
			setSecondaryListener(null);
			stop();
		}
	}
}
