/*
 * Scales one fixed entity to a set scale on press and back to 1 on release, using tweens on that
 * entity's world tween manager. A cooldown drops presses that come too soon after the last
 * accepted one, but releases are never filtered, so a dropped press still gets its release tween.
 */
package com.obmebex.gdx.touch.effect;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.utils.TimeUtils;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.touch.TouchInputHandler;
import com.obmebex.gdx.touch.TouchListener;
import com.obmebex.gdx.tween.accessor.EntityAccessor;

/**
 * 按下缩放效果：按下时实体缩放到给定比例，抬起（再等待延迟）后恢复原大小。
 */
public class ScaleTouchEffect implements TouchListener {

    private final Entity target;
    private final float scale;
    private final float duration;
    private float delay;
    private long cooldownMillis;
    private long lastPress;

    public ScaleTouchEffect(Entity target, float scale, float duration) {
        this.target = target;
        this.scale = scale;
        this.duration = duration;
    }

    /** Seconds the entity stays scaled after the finger lifts. */
    public ScaleTouchEffect withDelay(float delay) {
        this.delay = delay;
        return this;
    }

    /** Presses within the cooldown after the last one play no effect. */
    public ScaleTouchEffect setCooldown(float seconds) {
        cooldownMillis = (long) (seconds * 1000);
        return this;
    }

    @Override
    public void onTouch(Entity entity, int action, float x, float y) {
        // The fixed target's world is used and the entity argument is ignored; drags and any other
        // action return here.
        if (target.getWorld() == null || (action != TouchInputHandler.TOUCH_DOWN && action != TouchInputHandler.TOUCH_UP)) {
            return;
        }
        TweenManager manager = target.getWorld().getTweenManager();
        if (action == TouchInputHandler.TOUCH_DOWN) {
            long now = TimeUtils.millis();
            // A lastPress of 0 means no press yet, so the first press always plays; with a 0.5 s
            // cooldown, a press 300 ms later is dropped.
            if (lastPress != 0 && now - lastPress < cooldownMillis) {
                return;
            }
            lastPress = now;
            // Killing first stops a running release tween from fighting the new one.
            manager.killTarget(target, EntityAccessor.SCALE);
            Tween.to(target, EntityAccessor.SCALE, duration).target(scale).start(manager);
        } else {
            manager.killTarget(target, EntityAccessor.SCALE);
            Tween.to(target, EntityAccessor.SCALE, duration).target(1).delay(delay).start(manager);
        }
    }
}
