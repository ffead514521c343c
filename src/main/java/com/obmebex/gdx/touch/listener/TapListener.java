/*
 * Renames ClickListener's click and cooldown as tap and interval; all timing and hit checks are
 * inherited.
 */
package com.obmebex.gdx.touch.listener;

import com.obmebex.gdx.entity.Entity;

/**
 * 轻触监听：与点击相同，间隔时间内的再次轻触被忽略。
 */
public abstract class TapListener extends ClickListener {

    public abstract void onTap(Entity entity);

    @Override
    public void onClick(Entity entity) {
        onTap(entity);
    }

    public TapListener setInterval(float seconds) {
        setCooldown(seconds);
        return this;
    }
}
