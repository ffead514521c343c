/*
 * A plain record of one touch or key event; its public fields and empty constructor let a JSON
 * reader fill it by reflection.
 */
package com.obmebex.gdx.touch;

/**
 * 一个输入事件（触摸或按键），可以录制成 JSON。
 */
public class TouchEvent {

    public int type;
    public int screenX;
    public int screenY;
    public int pointer;
    public int button;
    public int keycode;
    public long timestamp;

    public TouchEvent() {
    }

    public TouchEvent(int type, int screenX, int screenY, int pointer, int button, int keycode) {
        // The timestamp is the wall-clock time of creation in milliseconds.
        this(type, screenX, screenY, pointer, button, keycode, System.currentTimeMillis());
    }

    public TouchEvent(int type, int screenX, int screenY, int pointer, int button, int keycode, long timestamp) {
        this.type = type;
        this.screenX = screenX;
        this.screenY = screenY;
        this.pointer = pointer;
        this.button = button;
        this.keycode = keycode;
        this.timestamp = timestamp;
    }
}
