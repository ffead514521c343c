/*
 * Holds the play state shared by animated entities, which subclasses advance in their own update.
 * play() raises playing and makes the entity visible, and subclasses extend it to reset their own
 * counters. Subclasses call complete() once loopCount loops have run, which clears playing and
 * tells the single listener. stop() only clears the flag and notifies nobody.
 */
package com.obmebex.gdx.animation;

import com.obmebex.gdx.entity.Entity;

/**
 * 可播放的动画实体：播放次数（-1 为循环）、速度、延迟与完成监听。
 */
public abstract class AnimationEntity extends Entity {

    protected AnimationListener animationListener;
    /**
     * The default of 1 plays the animation once.
     */
    protected int loopCount = 1;
    /**
     * Both subclasses here multiply each frame's delta by this, so a speed of 2 plays twice as
     * fast.
     */
    protected float speed = 1;
    protected float delay;
    protected boolean playing;

    public AnimationEntity() {
    }

    public AnimationEntity(float x, float y) {
        super(x, y);
    }

    public void setAnimationListener(AnimationListener listener) {
        this.animationListener = listener;
    }

    public void clearAnimationListener() {
        this.animationListener = null;
    }

    /** How many times the animation plays; -1 repeats it until stopped. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Seconds before the animation starts playing. */
    public void setDelay(float delay) {
        this.delay = delay;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        playing = true;
        setVisible(true);
    }

    public void stop() {
        playing = false;
    }

    /** Called when the last loop ends. */
    protected void complete() {
        playing = false;
        if (animationListener != null) {
            animationListener.onComplete(this);
        }
    }
}
