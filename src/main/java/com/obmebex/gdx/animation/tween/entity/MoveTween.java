/*
 * Tween action that moves its target entity's position to (x, y) over duration through
 * EntityAccessor.XY. moveTo sets the point, which otherwise stays (0, 0).
 */
package com.obmebex.gdx.animation.tween.entity;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;

import com.obmebex.gdx.animation.tween.TweenAction;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.tween.accessor.EntityAccessor;

/**
 * 把实体移动到一个位置。
 */
public class MoveTween extends TweenAction {

    private float x;
    private float y;

    public MoveTween(Entity target) {
        super(target);
    }

    public MoveTween moveTo(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    @Override
    protected BaseTween<?> build() {
        // Tween.to reads the start position when the tween starts, not when it is built.
        return Tween.to(target, EntityAccessor.XY, duration).target(x, y);
    }
}
