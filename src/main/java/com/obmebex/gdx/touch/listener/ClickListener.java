/*
 * Turns a release inside the entity into an onClick call, optionally rate-limited by a cooldown.
 */
package com.obmebex.gdx.touch.listener;

import com.badlogic.gdx.utils.TimeUtils;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.touch.TouchInputHandler;
import com.obmebex.gdx.touch.TouchListener;

/**
 * 点击监听：手指在实体上按下后又在实体上抬起时调用 onClick。冷却时间内的点击被忽略。
 */
public abstract class ClickListener implements TouchListener {

    private long cooldownMillis;
    private long lastClick;

    public abstract void onClick(Entity entity);

    public ClickListener setCooldown(float seconds) {
        cooldownMillis = (long) (seconds * 1000);
        return this;
    }

    @Override
    public void onTouch(Entity entity, int action, float x, float y) {
        // Only the release position is checked and where the press began is not looked at, so a
        // drag that ends on the entity counts.
        if (action == TouchInputHandler.TOUCH_UP && entity.contains(x, y)) {
            long now = TimeUtils.millis();
            // A lastClick of 0 marks no click yet; with cooldown 0 every click passes.
            if (lastClick == 0 || now - lastClick >= cooldownMillis) {
                lastClick = now;
                onClick(entity);
            }
        }
    }
}
