/*
 * Exposes a Vector2's x, y or both to the tween engine and writes the vector in place.
 */
package com.obmebex.gdx.tween.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;

/**
 * 二维向量补间：1 为 x，2 为 y，3 为 xy。
 */
public class Vector2Accessor implements TweenAccessor<Vector2> {

    @Override
    public int getValues(Vector2 target, int tweenType, float[] values) {
        switch (tweenType) {
            // These literal codes are separate from EntityAccessor's constants, though 1 to 3
            // match its X, Y and XY; unknown codes return -1.
            case 1: values[0] = target.x; return 1;
            case 2: values[0] = target.y; return 1;
            case 3: values[0] = target.x; values[1] = target.y; return 2;
            default: return -1;
        }
    }

    @Override
    public void setValues(Vector2 target, int tweenType, float[] values) {
        switch (tweenType) {
            case 1: target.x = values[0]; break;
            case 2: target.y = values[0]; break;
            case 3: target.set(values[0], values[1]); break;
            default: break;
        }
    }
}
