/*
 * Adds a consumes-touch flag to an ordinary touch listener.
 */
package com.obmebex.gdx.touch.listener;

import com.obmebex.gdx.touch.TouchListener;

/**
 * 可选择是否拦截触摸的监听：不拦截时，下面的实体也会收到触摸。
 */
public interface ConsumableTouchListener extends TouchListener {

    boolean consumesTouch();
}
