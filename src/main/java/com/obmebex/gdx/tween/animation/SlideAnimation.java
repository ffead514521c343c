package com.obmebex.gdx.tween.animation;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.tween.accessor.EntityAccessor;

/**
 * 滑入：沿 y 移动一段距离，冲过头一点后回弹到终点。
 */
public class SlideAnimation extends EntityAnimation {

    private final float distance;
    private final float bounce;
    private final float bounceDuration;

    /**
     * @param distance       how far the entity moves along y
     * @param bounce         how far it overshoots the end
     * @param bounceDuration seconds of the way back from the overshoot
     */
    public SlideAnimation(float distance, float bounce, float bounceDuration) {
        this.distance = distance;
        this.bounce = bounce;
        this.bounceDuration = bounceDuration;
    }

    @Override
    protected BaseTween<?> build(Entity target) {
        float endY = target.getY() + distance;
        float overshoot = endY + Math.signum(distance) * bounce;
        return Timeline.createSequence()
                .push(Tween.to(target, EntityAccessor.Y, Math.max(duration - bounceDuration, 0)).target(overshoot))
                .push(Tween.to(target, EntityAccessor.Y, bounceDuration).target(endY));
    }
}
