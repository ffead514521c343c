/*
 * Draws a container image at the entity's size and, inside it, a bar image inset by the padding on
 * all sides, whose width is the inner width times a progress from 0 to 1. setProgress clamps
 * value/max and either sets the progress at once or tweens it on the world's tween manager.
 */
package com.obmebex.gdx.widget;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.tween.value.FloatValue;

/**
 * 进度条：容器图片拉伸到条的宽度，进度图片在内边距里按进度伸长。
 */
public class ProgressBar extends Entity {

    private final TextureRegion container;
    private final TextureRegion bar;
    private final FloatValue progress = new FloatValue(0);
    private float padding;

    /**
     * @param knob an image drawn at the end of the bar, or null
     */
    public ProgressBar(float x, float y, TextureRegion container, TextureRegion bar, TextureRegion knob) {
        super(x, y, container.getRegionWidth(), container.getRegionHeight());
        this.container = container;
        this.bar = bar;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    /** Moves the bar to value/max over the given seconds. */
    public void setProgress(float value, float max, float duration) {
        // 30 of 120 gives 0.25; a max of 0 or less gives 0, and results outside 0 to 1 are
        // clamped.
        float target = max > 0 ? Math.max(0, Math.min(1, value / max)) : 0;
        if (duration > 0 && getWorld() != null) {
            // Kills any running progress tween, so the new target replaces it instead of both
            // writing the value.
            getWorld().getTweenManager().killTarget(progress);
            Tween.to(progress, 1, duration).target(target).start(getWorld().getTweenManager());
        } else {
            progress.value = target;
        }
    }

    public float getProgress() {
        return progress.value;
    }

    @Override
    public void draw(Batch batch) {
        batch.setColor(getColor());
        batch.draw(container, getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight());
        // A width of 200, padding 4 and progress 0.5 give an inner width of 96.
        float inner = (getWidth() - 2 * padding) * progress.value;
        if (inner > 0) {
            batch.draw(bar, getAbsoluteX() + padding, getAbsoluteY() + padding, inner, getHeight() - 2 * padding);
        }
    }
}
