/*
 * Builds a rotation wobble for an entity as one sequence of tweens.
 */
package com.obmebex.gdx.tween.animation;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.tween.accessor.EntityAccessor;

/**
 * 摇晃：绕原点左右转动，最后回正。
 */
public class ShakeAnimation extends EntityAnimation {

    private final int swings;
    private final int angle;

    /**
     * @param swings how many times it swings each way in one play
     * @param angle  degrees of each swing
     */
    public ShakeAnimation(int swings, int angle) {
        this.swings = swings;
        this.angle = angle;
    }

    @Override
    protected BaseTween<?> build(Entity target) {
        // Each swing takes step + 2·step + step = 4 steps, so all swings fill the duration; 0.5 s
        // with 2 swings gives a step of 0.0625 s and 0.25 s per swing.
        float step = duration / (swings * 4);
        Timeline timeline = Timeline.createSequence();
        for (int i = 0; i < swings; i++) {
            // Each swing goes from the current rotation to +angle, across to -angle, then back to
            // 0.
            timeline.push(Tween.to(target, EntityAccessor.ROTATION, step).target(angle));
            timeline.push(Tween.to(target, EntityAccessor.ROTATION, step * 2).target(-angle));
            timeline.push(Tween.to(target, EntityAccessor.ROTATION, step).target(0));
        }
        return timeline;
    }
}
