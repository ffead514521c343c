/*
 * Callback that receives the entity whose animation has just finished its last loop.
 */
package com.obmebex.gdx.animation;

/**
 * 动画播放完成监听
 */
public interface AnimationListener {

    void onComplete(AnimationEntity entity);
}
