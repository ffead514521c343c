/*
 * A reusable animation recipe: subclasses build a fresh tween on each call, and start adds
 * optional repeats and runs it on the target's world tween manager.
 */
package com.obmebex.gdx.tween.animation;

import aurelienribon.tweenengine.BaseTween;

import com.obmebex.gdx.entity.Entity;

/**
 * 可重复使用的实体动画：start(实体) 在实体所在世界上播放，返回补间以便设置回调。
 */
public abstract class EntityAnimation {

    protected float duration = 0.5f;
    protected int repeatCount;

    public EntityAnimation setDuration(float duration) {
        this.duration = duration;
        return this;
    }

    /** How many more times the animation plays after the first. */
    public EntityAnimation setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public BaseTween<?> start(Entity target) {
        BaseTween<?> tween = build(target);
        if (repeatCount > 0) {
            // The repeat delay is 0; a repeatCount of 2 plays the animation three times back to
            // back.
            tween.repeat(repeatCount, 0);
        }
        // The target's world supplies the manager, so start needs an entity that already has a
        // world.
        tween.start(target.getWorld().getTweenManager());
        return tween;
    }

    protected abstract BaseTween<?> build(Entity target);
}
