/*
 * Tween action that scales its target entity to one factor on both axes over duration through
 * EntityAccessor.SCALE. Without scaleTo the factor stays 0.
 */
package com.obmebex.gdx.animation.tween.entity;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;

import com.obmebex.gdx.animation.tween.TweenAction;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.tween.accessor.EntityAccessor;

/**
 * 把实体缩放到一个比例。
 */
public class ScaleTween extends TweenAction {

    private float scale;

    public ScaleTween(Entity target) {
        super(target);
    }

    public ScaleTween scaleTo(float scale) {
        this.scale = scale;
        return this;
    }

    @Override
    protected BaseTween<?> build() {
        // A single target value drives the accessor's SCALE channel.
        return Tween.to(target, EntityAccessor.SCALE, duration).target(scale);
    }
}
