package com.obmebex.gdx.audio;

/**
 * A playable audio unit. The main listener is for callers; the secondary listener is taken by
 * containers (sequence, random, channel).
 */
public interface AudioTrack {

	void setListener(PlaybackListener listener);

	PlaybackListener getListener();

	void setSecondaryListener(PlaybackListener listener);

	PlaybackListener getSecondaryListener();

	boolean isPlaying();

	void play();

	void playWithVolume(float volume);

	void stop();

	void dispose();
}
