/*
 * Callbacks for key press, key release and typed-character events.
 */
package com.obmebex.gdx.touch.key;

/**
 * 按键监听：返回 true 表示已处理。
 */
public interface KeyListener {

    boolean onKeyDown(int keycode);

    boolean onKeyUp(int keycode);

    boolean onKeyTyped(char character);
}
