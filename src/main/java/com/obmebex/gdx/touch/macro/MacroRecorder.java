/*
 * Holds a list of touch events collected between startRecording and stopRecording. record appends
 * without checking the recording flag, so callers read isRecording to decide whether to call it.
 */
package com.obmebex.gdx.touch.macro;

import com.obmebex.gdx.touch.TouchEvent;
import com.obmebex.gdx.touch.TouchInputHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入录制：录制期间记下每个输入事件。
 */
public class MacroRecorder {

    private final TouchInputHandler handler;
    private final List<TouchEvent> events = new ArrayList<TouchEvent>();
    private boolean recording;

    public MacroRecorder(TouchInputHandler handler) {
        this.handler = handler;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Starts a new recording; earlier events are dropped. */
    public void startRecording() {
        events.clear();
        recording = true;
    }

    public void stopRecording() {
        recording = false;
    }

    public void record(TouchEvent event) {
        events.add(event);
    }

    /**
     * Returns the live list rather than a copy; the next startRecording empties it.
     */
    public List<TouchEvent> getEvents() {
        return events;
    }
}
