/*
 * One float, read and written through TweenValueAccessor for tweening.
 */
package com.obmebex.gdx.tween.target;

/**
 * 可补间的单个数值。
 */
public abstract class TweenValue {

    public abstract float getValue();

    public abstract void setValue(float value);
}
