/*
 * Plays a sound on each touch-down, whatever the finger position or the entity touched; drags and
 * releases do nothing.
 */
package com.obmebex.gdx.touch.effect;

import com.obmebex.gdx.audio.ManagedSound;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.touch.TouchInputHandler;
import com.obmebex.gdx.touch.TouchListener;

/**
 * 按下音效：手指按下时播放声音。
 */
public class SoundTouchEffect implements TouchListener {

    private final ManagedSound sound;

    /**
     * @param target the entity, or null for the one touched
     */
    public SoundTouchEffect(Entity target, ManagedSound sound) {
        this.sound = sound;
    }

    @Override
    public void onTouch(Entity entity, int action, float x, float y) {
        // A null sound makes every touch silent rather than failing.
        if (action == TouchInputHandler.TOUCH_DOWN && sound != null) {
            sound.play();
        }
    }
}
