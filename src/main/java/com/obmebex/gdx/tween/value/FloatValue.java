/*
 * The simplest TweenValue: a public float field behind a getter and setter, so code may also read
 * or set it directly.
 */
package com.obmebex.gdx.tween.value;

import com.obmebex.gdx.tween.target.TweenValue;

/**
 * 可补间的浮点数（类型 1）。
 */
public class FloatValue extends TweenValue {

    public float value;

    public FloatValue(float value) {
        this.value = value;
    }

    @Override
    public float getValue() {
        return value;
    }

    @Override
    public void setValue(float value) {
        this.value = value;
    }
}
