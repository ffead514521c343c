/*
 * Forwards both calls to the target, so each TweenTarget defines its own type codes and slot
 * counts and one accessor serves every subclass.
 */
package com.obmebex.gdx.tween.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.obmebex.gdx.tween.target.TweenTarget;

/**
 * 自定义补间目标：由目标自己读写数值。
 */
public class TweenTargetAccessor implements TweenAccessor<TweenTarget> {

    @Override
    public int getValues(TweenTarget target, int tweenType, float[] values) {
        return target.getValues(tweenType, values);
    }

    @Override
    public void setValues(TweenTarget target, int tweenType, float[] values) {
        target.setValues(tweenType, values);
    }
}
