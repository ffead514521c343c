/*
 * Tweens a single float through TweenValue's getter and setter; the tween type is ignored, so any
 * code moves exactly one slot.
 */
package com.obmebex.gdx.tween.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.obmebex.gdx.tween.target.TweenValue;

/**
 * 单个数值的补间（类型 1）。
 */
public class TweenValueAccessor implements TweenAccessor<TweenValue> {

    @Override
    public int getValues(TweenValue target, int tweenType, float[] values) {
        values[0] = target.getValue();
        return 1;
    }

    @Override
    public void setValues(TweenValue target, int tweenType, float[] values) {
        target.setValue(values[0]);
    }
}
