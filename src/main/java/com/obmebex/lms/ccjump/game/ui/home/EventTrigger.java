package com.obmebex.lms.ccjump.game.ui.home;

/**
 * One-shot timer on the world clock: while armed it fires once, duration seconds after it was
 * armed, then disarms. While disarmed its start time follows the clock.
 */
public class EventTrigger {

    private float startTime;
    private float duration;
    private boolean canTrigger;
    private boolean triggered;

    public void update(float now) {
        triggered = false;
        if (!canTrigger) {
            startTime = now;
        } else if (now - startTime >= duration) {
            triggered = true;
            canTrigger = false;
        }
    }

    public void setTriggerDuration(float duration) {
        this.duration = duration;
    }

    public void setCanTrigger(boolean canTrigger) {
        this.canTrigger = canTrigger;
    }

    /** True only in the update in which it fired. */
    public boolean isTriggered() {
        return triggered;
    }
}
