package com.obmebex.gdx.audio;

/**
 *
 * 开始播放事件
 */
public interface StartListener {

	/**
	 * 开始播放
	 */
	void onStart(AudioTrack track);
	
}
