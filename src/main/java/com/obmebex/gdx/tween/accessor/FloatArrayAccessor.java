/*
 * Tweens all elements of a FloatArray together and ignores the tween type. Both directions copy
 * the first size items, and size is the slot count, so it should not change during a tween.
 */
package com.obmebex.gdx.tween.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.utils.FloatArray;

/**
 * 浮点数组补间：所有元素一起。
 */
public class FloatArrayAccessor implements TweenAccessor<FloatArray> {

    @Override
    public int getValues(FloatArray target, int tweenType, float[] values) {
        System.arraycopy(target.items, 0, values, 0, target.size);
        return target.size;
    }

    @Override
    public void setValues(FloatArray target, int tweenType, float[] values) {
        System.arraycopy(values, 0, target.items, 0, target.size);
    }
}
