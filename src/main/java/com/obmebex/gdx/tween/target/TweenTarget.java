/*
 * Base for objects that handle their own tween values through TweenTargetAccessor.
 */
package com.obmebex.gdx.tween.target;

/**
 * 自己读写补间数值的目标。
 */
public abstract class TweenTarget {

    public abstract int getValues(int tweenType, float[] values);

    public abstract void setValues(int tweenType, float[] values);
}
