package com.obmebex.gdx.audio;

/**
 * Playback events of an AudioTrack; override only what is needed. Containers may pass a null track.
 */
public abstract class PlaybackListener {

	public void onPlay(AudioTrack track) {
	}

	public void onComplete(AudioTrack track) {
	}

	public void onInterrupt(AudioTrack track) {
	}
}
