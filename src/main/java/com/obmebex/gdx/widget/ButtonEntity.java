/*
 * A sprite that reacts to its own touches: a private listener swaps in the pressed image, applies
 * a pressed alpha and sets a target scale on touch-down, then restores all three on touch-up.
 * Scaling is not a tween. press computes a constant speed from the distance and the duration, and
 * update moves the scale toward the target each frame. Touch padding widens the hit box that
 * contains uses.
 */
package com.obmebex.gdx.widget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.touch.TouchInputHandler;
import com.obmebex.gdx.touch.TouchListener;

/**
 * 按钮：按下时显示按下的图片，可缩放或变淡，并可在按下时运行一个动作（例如音效）。
 */
public class ButtonEntity extends SpriteEntity {

    private TextureRegion normalRegion;
    private TextureRegion pressedRegion;
    /**
     * Defaults of 1 mean no scale or alpha change on press until one is set.
     */
    private float pressScale = 1;
    private float pressAlpha = 1;
    private float pressDuration;
    private float releaseDuration;
    private float touchPadding;
    private Runnable pressAction;
    /**
     * press sets targetScale and scaleSpeed and update reads them; a scaleSpeed of 0 means the
     * scale has already jumped.
     */
    private float targetScale = 1;
    private float scaleSpeed;

    public ButtonEntity() {
        // Every other constructor chains here, so each button gets exactly one press listener.
        addTouchListener(new PressListener());
    }

    public ButtonEntity(TextureRegion region) {
        this(region, region);
    }

    public ButtonEntity(TextureRegion normal, TextureRegion pressed) {
        this();
        setNormalRegion(normal);
        setPressedRegion(pressed);
    }

    public ButtonEntity(float x, float y, TextureRegion normal, TextureRegion pressed) {
        this(normal, pressed);
        setPosition(x, y);
    }

    /** A button in the place of a sprite, with its image. */
    public ButtonEntity(SpriteEntity sprite) {
        // The sprite's region is used for both states, so a press changes only alpha and scale.
        this(sprite.getX(), sprite.getY(), sprite.getRegion(), sprite.getRegion());
        setName(sprite.getName());
        setZIndex(sprite.getZIndex());
    }

    public TextureRegion getNormalRegion() {
        return normalRegion;
    }

    public void setNormalRegion(TextureRegion region) {
        normalRegion = region;
        setRegion(region);
    }

    public TextureRegion getPressedRegion() {
        return pressedRegion;
    }

    public void setPressedRegion(TextureRegion region) {
        pressedRegion = region;
    }

    /** Scales the button to the given scale while it is pressed, over the given seconds. */
    public void setPressEffect(float scale, float duration) {
        pressScale = scale;
        pressDuration = duration;
        // One duration covers both press and release; setReleaseDuration can split them.
        releaseDuration = duration;
    }

    public void setPressEffect(float scale, float duration, Runnable onPress) {
        setPressEffect(scale, duration);
        pressAction = onPress;
    }

    public void setPressScale(float scale) {
        pressScale = scale;
    }

    public void setPressDuration(float duration) {
        pressDuration = duration;
    }

    public void setReleaseDuration(float duration) {
        releaseDuration = duration;
    }

    /** The button's alpha while it is pressed. */
    public void setClickAlpha(float alpha) {
        pressAlpha = alpha;
    }

    /** Extra touchable border around the image. */
    public void setTouchPadding(float padding) {
        touchPadding = padding;
    }

    @Override
    public boolean contains(float x, float y) {
        if (touchPadding == 0) {
            return super.contains(x, y);
        }
        // Edges are inclusive; at absolute x 100, width 50 and padding 10, any x from 90 to 160
        // hits.
        return x >= getAbsoluteX() - touchPadding && x <= getAbsoluteX() + getWidth() + touchPadding
                && y >= getAbsoluteY() - touchPadding && y <= getAbsoluteY() + getHeight() + touchPadding;
    }

    private void press(boolean pressed) {
        // A null region keeps the current image rather than clearing it.
        TextureRegion region = pressed ? pressedRegion : normalRegion;
        if (region != null) {
            setRegion(region);
        }
        setAlpha(pressed ? pressAlpha : 1);
        targetScale = pressed ? pressScale : 1;
        float duration = pressed ? pressDuration : releaseDuration;
        // Speed is in scale units per second: going from 1 to 0.9 over 0.2 s gives 0.5 per second.
        // A non-positive duration or zero distance gives 0 and an immediate jump.
        scaleSpeed = duration > 0 ? Math.abs(getScaleX() - targetScale) / duration : 0;
        if (scaleSpeed == 0) {
            setScale(targetScale);
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (scaleSpeed > 0 && getScaleX() != targetScale) {
            float step = scaleSpeed * delta;
            // The scale steps toward the target and is clamped so it never overshoots; speed 0.5
            // at delta 0.016 moves it 0.008 per frame.
            float scale = getScaleX() < targetScale ? Math.min(getScaleX() + step, targetScale)
                    : Math.max(getScaleX() - step, targetScale);
            setScale(scale);
        }
    }

    private class PressListener implements TouchListener {
        @Override
        public void onTouch(Entity entity, int action, float x, float y) {
            if (action == TouchInputHandler.TOUCH_DOWN) {
                press(true);
                // The action runs after the visual change, and only on touch-down.
                if (pressAction != null) {
                    pressAction.run();
                }
            } else if (action == TouchInputHandler.TOUCH_UP) {
                press(false);
            }
        }
    }
}
