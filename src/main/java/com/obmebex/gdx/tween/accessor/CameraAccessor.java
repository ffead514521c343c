/*
 * Lets the tween engine read and write an orthographic camera's x, y, both, or zoom. getValues
 * reports how many slots it filled, and -1 for an unknown type.
 */
package com.obmebex.gdx.tween.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * 摄像机补间：1 为 x，2 为 y，3 为 xy，4 为缩放。
 */
public class CameraAccessor implements TweenAccessor<OrthographicCamera> {

    @Override
    public int getValues(OrthographicCamera target, int tweenType, float[] values) {
        switch (tweenType) {
            case 1: values[0] = target.position.x; return 1;
            case 2: values[0] = target.position.y; return 1;
            case 3: values[0] = target.position.x; values[1] = target.position.y; return 2;
            case 4: values[0] = target.zoom; return 1;
            default: return -1;
        }
    }

    @Override
    public void setValues(OrthographicCamera target, int tweenType, float[] values) {
        switch (tweenType) {
            case 1: target.position.x = values[0]; break;
            case 2: target.position.y = values[0]; break;
            case 3: target.position.x = values[0]; target.position.y = values[1]; break;
            case 4: target.zoom = values[0]; break;
            default: break;
        }
        // Runs after every write, even for an unknown type, so the camera's matrices follow the
        // new position or zoom before it is next used.
        target.update();
    }
}
