package com.obmebex.gdx.animation.tween;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenManager;

import com.obmebex.gdx.entity.Entity;

/**
 * 一段实体补间：设置时长与重复后 play()，在实体所在世界的补间管理器上播放。
 */
public abstract class TweenAction {

    protected final Entity target;
    protected float duration;
    private int repeatCount;
    private float repeatDelay;
    private TweenListener callback;
    private BaseTween<?> tween;

    protected TweenAction(Entity target) {
        this.target = target;
    }

    public TweenAction setDuration(float duration) {
        this.duration = duration;
        return this;
    }

    /** Plays back and forth: each repeat runs the other way, after the delay. */
    public TweenAction repeat(int count, float delay) {
        this.repeatCount = count;
        this.repeatDelay = delay;
        return this;
    }

    /** Called when the whole action ends, also when set after play(). */
    public TweenAction setCallback(TweenListener callback) {
        this.callback = callback;
        if (tween != null) {
            tween.setCallback(callback);
        }
        return this;
    }

    public TweenAction play() {
        tween = build();
        if (repeatCount != 0) {
            tween.repeatYoyo(repeatCount, repeatDelay);
        }
        if (callback != null) {
            tween.setCallback(callback);
        }
        tween.start(getManager());
        return this;
    }

    protected TweenManager getManager() {
        return target.getWorld().getTweenManager();
    }

    /** The tween of one play, not yet started. */
    protected abstract BaseTween<?> build();
}
