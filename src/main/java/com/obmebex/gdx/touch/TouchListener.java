package com.obmebex.gdx.touch;

import com.obmebex.gdx.entity.Entity;

/**
 * 实体的触摸监听：action 为 TouchInputHandler.TOUCH_DOWN / TOUCH_DRAGGED / TOUCH_UP，坐标为世界坐标。
 */
public interface TouchListener {

    void onTouch(Entity entity, int action, float x, float y);
}
