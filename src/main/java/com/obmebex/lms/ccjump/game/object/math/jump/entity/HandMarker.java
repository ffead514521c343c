package com.obmebex.lms.ccjump.game.object.math.jump.entity;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.obmebex.gdx.animation.SkeletonAnimation;
import com.obmebex.gdx.animation.SpineAnimationEntity;
import com.obmebex.gdx.tween.accessor.EntityAccessor;

/**
 * The hand that shows where to press and hold; it goes away at the first press.
 */
public class HandMarker extends SpineAnimationEntity {

    public HandMarker(SkeletonAnimation animation) {
        super(animation);
        setLoopCount(-1);
        setVisible(false);
    }

    public void show(float x, float y) {
        setPosition(x, y);
        setAlpha(1);
        play();
    }

    /** Fades out; the callback (may be null) runs when it is gone. */
    public void hide(final TweenCallback callback) {
        if (!isVisible()) {
            if (callback != null) {
                callback.onEvent(TweenCallback.COMPLETE, null);
            }
            return;
        }
        Tween.to(this, EntityAccessor.ALPHA, 0.2f).target(0).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                stop();
                setVisible(false);
                if (callback != null) {
                    callback.onEvent(type, source);
                }
            }
        }).start(getWorld().getTweenManager());
    }
}
