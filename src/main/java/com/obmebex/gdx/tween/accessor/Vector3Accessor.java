/*
 * Exposes a Vector3's components to the tween engine, one at a time, as x and y, or all three,
 * writing in place. getValues returns the slot count, 1 to 3, or -1 for an unknown type.
 */
package com.obmebex.gdx.tween.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector3;

/**
 * 三维向量补间：1 为 x，2 为 y，3 为 z，4 为 xy，5 为 xyz。
 */
public class Vector3Accessor implements TweenAccessor<Vector3> {

    @Override
    public int getValues(Vector3 target, int tweenType, float[] values) {
        switch (tweenType) {
            case 1: values[0] = target.x; return 1;
            case 2: values[0] = target.y; return 1;
            case 3: values[0] = target.z; return 1;
            case 4: values[0] = target.x; values[1] = target.y; return 2;
            case 5: values[0] = target.x; values[1] = target.y; values[2] = target.z; return 3;
            default: return -1;
        }
    }

    @Override
    public void setValues(Vector3 target, int tweenType, float[] values) {
        switch (tweenType) {
            case 1: target.x = values[0]; break;
            case 2: target.y = values[0]; break;
            case 3: target.z = values[0]; break;
            // Type 4 leaves z untouched, so a 2D tween on a 3D vector keeps its depth.
            case 4: target.x = values[0]; target.y = values[1]; break;
            case 5: target.set(values[0], values[1], values[2]); break;
            default: break;
        }
    }
}
