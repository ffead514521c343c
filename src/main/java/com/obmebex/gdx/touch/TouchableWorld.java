package com.obmebex.gdx.touch;

/**
 * 直接接收触摸的世界（或实体）：action 为 TouchInputHandler.TOUCH_DOWN / TOUCH_DRAGGED / TOUCH_UP。
 */
public interface TouchableWorld {

    void onTouch(int action, float x, float y);
}
