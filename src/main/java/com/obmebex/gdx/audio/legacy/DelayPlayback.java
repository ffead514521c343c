/*
 * An AudioTrack that makes no sound and only waits. play schedules a task on the GameWorld timer;
 * after the set delay the task reports onComplete to the primary and secondary listeners. stop
 * cancels the timer handle and reports onInterrupt, while dispose clears the listeners first, so
 * it stops without any callback. Most access to its state takes the instance lock.
 */
package com.obmebex.gdx.audio.legacy;

import com.badlogic.gdx.utils.Timer;
import com.obmebex.gdx.audio.AudioTrack;
import com.obmebex.gdx.audio.PlaybackListener;
import com.obmebex.gdx.game.GameWorld;
import com.obmebex.gdx.timer.TimerHandle;

/**
 * 实现延时的外部句柄
 * 
 */
@Deprecated
public class DelayPlayback implements AudioTrack {
	
	/**
	 * 延时时间
	 */
	private float delay;

	private TimerHandle timerHandle;
	protected PlaybackListener listener;
	protected PlaybackListener otherListener;
	private GameWorld world;

	public DelayPlayback(GameWorld world, float duration) {
	    this.world = world;
	    this.delay = duration;
	}
	
	public float getDuration() {
	    synchronized (this) {
	        return this.delay;
        }
    }

    public void setDuration(float duration) {
        synchronized (this) {
            this.delay = duration;
        }
    }
	
	@Override
	public void play() {
		playWithVolume(1);
	}

    /**
     * The volume argument is not used; only the delay matters.
     */
    @Override
    public void playWithVolume(float volume) {
        synchronized (this) {
            Timer.Task task = new Timer.Task() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onComplete(DelayPlayback.this);
                    }

                    if (otherListener != null) {
                        otherListener.onComplete(DelayPlayback.this);
                    }
                }
            };

            // The delay is read here, so a later setDuration does not change a task that is
            // already scheduled. timerHandle keeps only the most recent task.
            this.timerHandle = this.world.schedule(task, this.delay);
        }
    }
	
    @Override
    public boolean isPlaying() {
        synchronized (this) {
            // This is false before the first play and otherwise follows the handle's isActive.
            return this.timerHandle != null && this.timerHandle.isActive();
        }
    }
    
    @Override
    public void stop() {
        synchronized (this) {
            if (this.timerHandle != null) {
                this.timerHandle.cancel();
            }
            // onInterrupt fires even if nothing was scheduled or the timer had already fired.
            if (listener != null) {
                this.listener.onInterrupt(this);
            }
            if (otherListener != null) {
                this.otherListener.onInterrupt(this);
            }
        }
	}

	@Override
	public void dispose() {
	    synchronized (this) {
	        synchronized (this) {
	            // Listeners are cleared before stop() so no onInterrupt is delivered. If the timer is
	            // not active, dispose does nothing.
	            if (isPlaying()) {
	                setListener(null);
	                setSecondaryListener(null);
	                stop();
	            }
	        }
	    }
	}

	@Override
	public void setListener(PlaybackListener listener) {
	    synchronized (this) {
	        this.listener = listener;
	    }
	}

	@Override
	public PlaybackListener getListener() {
	    synchronized (this) {
	        return this.listener;
	    }
	}

	@Override
	public void setSecondaryListener(PlaybackListener listener) {
		// Unlike setListener, this setter and its getter do not take the instance lock.
		this.otherListener = listener;
	}

	@Override
	public PlaybackListener getSecondaryListener() {
		return this.otherListener;
	}
}
