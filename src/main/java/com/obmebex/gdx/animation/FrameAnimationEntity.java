/*
 * Plays a FrameAnimation as an entity. update advances stateTime by delta times speed and counts
 * finished passes, then either wraps the time or stops on the last frame. draw looks up the key
 * frame for the current time. The start delay is stored as negative time that draw clamps to zero,
 * so the first frame shows while waiting.
 */
package com.obmebex.gdx.animation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 帧动画实体：显示当前帧，播放时按帧时长前进。
 */
public class FrameAnimationEntity extends AnimationEntity {

    private FrameAnimation animation;
    private float stateTime;
    private int loopsPlayed;

    public FrameAnimationEntity(float x, float y, FrameAnimation animation) {
        super(x, y);
        setAnimation(animation);
    }

    public FrameAnimation getAnimation() {
        return animation;
    }

    public void setAnimation(FrameAnimation animation) {
        this.animation = animation;
        // The entity takes the size of the first key frame, so an animation with no frames fails
        // here.
        TextureRegion first = animation.getKeyFrames()[0];
        setSize(first.getRegionWidth(), first.getRegionHeight());
    }

    @Override
    public void play() {
        super.play();
        // The delay counts in scaled time: with delay 0.5 and speed 2, stateTime starts at -0.5
        // and reaches 0 after 0.25 s.
        stateTime = -delay;
        loopsPlayed = 0;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (!playing) {
            return;
        }
        stateTime += delta * speed;
        if (stateTime >= animation.getAnimationDuration()) {
            loopsPlayed++;
            if (loopCount >= 0 && loopsPlayed >= loopCount) {
                // Time stays just below the duration, so draw keeps showing the last frame after
                // completion.
                stateTime = animation.getAnimationDuration() - 0.0001f;
                complete();
            } else {
                // Subtracting keeps the overshoot: with a duration of 1.0 and stateTime 1.05, the
                // next loop starts at 0.05.
                stateTime -= animation.getAnimationDuration();
            }
        }
    }

    @Override
    public void draw(Batch batch) {
        TextureRegion frame = animation.getKeyFrame(Math.max(stateTime, 0), false);
        batch.setColor(getColor());
        batch.draw(frame, getAbsoluteX(), getAbsoluteY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }
}
