/*
 * Animates a libGDX Sprite with the same type codes as EntityAccessor, so one constant serves
 * both. getValues returns 1 or 2 slots, or -1 for an unknown type.
 */
package com.obmebex.gdx.tween.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * 精灵补间，类型同 EntityAccessor。
 */
public class SpriteAccessor implements TweenAccessor<Sprite> {

    @Override
    public int getValues(Sprite target, int tweenType, float[] values) {
        switch (tweenType) {
            case EntityAccessor.X: values[0] = target.getX(); return 1;
            case EntityAccessor.Y: values[0] = target.getY(); return 1;
            case EntityAccessor.XY: values[0] = target.getX(); values[1] = target.getY(); return 2;
            case EntityAccessor.ROTATION: values[0] = target.getRotation(); return 1;
            // Only the x scale is read, while the one-argument setScale sets both axes, so a
            // sprite with unequal scales becomes uniform when tweened.
            case EntityAccessor.SCALE: values[0] = target.getScaleX(); return 1;
            // Alpha is read from the sprite's color and written back with setAlpha.
            case EntityAccessor.ALPHA: values[0] = target.getColor().a; return 1;
            default: return -1;
        }
    }

    @Override
    public void setValues(Sprite target, int tweenType, float[] values) {
        switch (tweenType) {
            case EntityAccessor.X: target.setX(values[0]); break;
            case EntityAccessor.Y: target.setY(values[0]); break;
            case EntityAccessor.XY: target.setPosition(values[0], values[1]); break;
            case EntityAccessor.ROTATION: target.setRotation(values[0]); break;
            case EntityAccessor.SCALE: target.setScale(values[0]); break;
            case EntityAccessor.ALPHA: target.setAlpha(values[0]); break;
            default: break;
        }
    }
}
