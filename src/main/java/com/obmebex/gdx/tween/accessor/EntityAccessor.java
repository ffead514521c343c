/*
 * Maps tween type codes to an entity's getters and setters so the tween engine can animate
 * position, rotation, scale and alpha. getValues returns the slot count, 2 for XY and 1 for the
 * rest, or -1 for an unknown type; setValues ignores unknown types.
 */
package com.obmebex.gdx.tween.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.obmebex.gdx.entity.Entity;

/**
 * 实体补间：X、Y、XY、旋转、缩放、透明度。
 */
public class EntityAccessor implements TweenAccessor<Entity> {

    public static final int X = 1;
    public static final int Y = 2;
    public static final int XY = 3;
    public static final int ROTATION = 4;
    /**
     * Codes 5 and 6 are not used here; SpriteAccessor and the touch effects reuse these constants,
     * so changing a value changes them too.
     */
    public static final int SCALE = 7;
    public static final int ALPHA = 8;

    @Override
    public int getValues(Entity target, int tweenType, float[] values) {
        switch (tweenType) {
            case X: values[0] = target.getX(); return 1;
            case Y: values[0] = target.getY(); return 1;
            case XY: values[0] = target.getX(); values[1] = target.getY(); return 2;
            case ROTATION: values[0] = target.getRotation(); return 1;
            // Only the x scale is read, so a scale tween starts from the entity's x scale.
            case SCALE: values[0] = target.getScaleX(); return 1;
            case ALPHA: values[0] = target.getAlpha(); return 1;
            default: return -1;
        }
    }

    @Override
    public void setValues(Entity target, int tweenType, float[] values) {
        switch (tweenType) {
            case X: target.setX(values[0]); break;
            case Y: target.setY(values[0]); break;
            case XY: target.setPosition(values[0], values[1]); break;
            case ROTATION: target.setRotation(values[0]); break;
            case SCALE: target.setScale(values[0]); break;
            case ALPHA: target.setAlpha(values[0]); break;
            default: break;
        }
    }
}
