package com.obmebex.gdx.timer;

/**
 * 定时任务：延迟到期后在渲染线程运行一次，可取消。
 */
public class TimerHandle {

    private final Runnable task;
    private float remaining;
    private boolean active = true;

    public TimerHandle(Runnable task, float delay) {
        this.task = task;
        this.remaining = delay;
    }

    public boolean isActive() {
        return active;
    }

    public void cancel() {
        active = false;
    }

    /**
     * Advances the timer and runs the task when it is due.
     *
     * @return false once the timer has run or was cancelled
     */
    public boolean update(float delta) {
        if (!active) {
            return false;
        }
        remaining -= delta;
        if (remaining > 0) {
            return true;
        }
        active = false;
        task.run();
        return false;
    }
}
