/*
 * Splits touch events into down and up callbacks and passes the action code along as type; drags
 * and any other action are dropped.
 */
package com.obmebex.gdx.touch.listener;

import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.touch.TouchInputHandler;
import com.obmebex.gdx.touch.TouchListener;

/**
 * 按下与抬起监听
 */
public abstract class TouchStateListener implements TouchListener {

    /**
     * Here type is always TOUCH_DOWN, since only that action reaches this call.
     */
    public abstract void onTouchDown(Entity entity, int type, float touchX, float touchY);

    public abstract void onTouchUp(Entity entity, int type, float touchX, float touchY);

    @Override
    public void onTouch(Entity entity, int action, float x, float y) {
        if (action == TouchInputHandler.TOUCH_DOWN) {
            onTouchDown(entity, action, x, y);
        } else if (action == TouchInputHandler.TOUCH_UP) {
            onTouchUp(entity, action, x, y);
        }
    }
}
