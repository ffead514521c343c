package com.obmebex.gdx.animation.tween;

import aurelienribon.tweenengine.TweenCallback;

/**
 * 补间事件监听（默认在补间完成时调用）。
 */
public interface TweenListener extends TweenCallback {
}
