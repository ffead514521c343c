package com.obmebex.gdx.audio;

/**
 * A short sound that may play several overlapping instances.
 */
public interface SoundEffect {

	void play();

	void playWithVolume(float volume);

	void stop();

	void dispose();
}
