/*
 * Drives a Spine skeleton as an entity. play() resets the loop counter and the delay, and start()
 * then sets the chosen animation on track 0, looping unless loopCount is 1. update counts the
 * delay down before starting, then advances the AnimationState by delta times speed. A complete
 * listener on the state counts loops and ends playback at loopCount. Before every draw or hit
 * test, updateBounds copies the entity's transform onto the skeleton and recomputes the bounding
 * box that getWidth and getHeight report.
 */
package com.obmebex.gdx.animation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;

/**
 * Spine 动画实体：位置是骨骼的根位置，大小取骨骼的外接矩形。
 */
public class SpineAnimationEntity extends AnimationEntity {

    /**
     * One renderer is shared by every instance of this class.
     */
    private static final SkeletonRenderer RENDERER = new SkeletonRenderer();

    private SkeletonAnimationWrapper wrapper;
    private String animationName;
    private int loopsPlayed;
    private float waiting;
    private final Vector2 boundsOffset = new Vector2();
    private final Vector2 boundsSize = new Vector2();

    public SpineAnimationEntity() {
    }

    public SpineAnimationEntity(SkeletonAnimation animation) {
        setAnimation(new SkeletonAnimationWrapper(animation));
    }

    public SpineAnimationEntity(float x, float y, SkeletonAnimation animation) {
        this(animation);
        setPosition(x, y);
    }

    public void setAnimation(SkeletonAnimationWrapper wrapper) {
        this.wrapper = wrapper;
        wrapper.getState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                // Spine reports complete at the end of each pass of a looping entry, so this
                // counts passes.
                loopsPlayed++;
                // A loopCount of -1 never meets this test, so the animation runs until stop().
                if (loopCount >= 0 && loopsPlayed >= loopCount) {
                    // Clearing the tracks halts a looping entry. Without it the skeleton would
                    // keep animating after completion.
                    SpineAnimationEntity.this.wrapper.getState().clearTracks();
                    SpineAnimationEntity.this.complete();
                }
            }
        });
        // When no name was chosen yet, the first animation in the data is used. Data with no
        // animations leaves the name null.
        if (animationName == null && wrapper.getAnimation().getSkeletonData().getAnimations().size > 0) {
            animationName = wrapper.getAnimation().getSkeletonData().getAnimations().first().getName();
        }
        // The bounds are computed at once, so width and height are known before the first draw.
        updateBounds();
    }

    public Skeleton getSkeleton() {
        return wrapper.getSkeleton();
    }

    /** Chooses the animation that play() starts; it keeps the loop count. */
    public void setAnimation(String name) {
        animationName = name;
    }

    public void setAnimation(String name, boolean loop) {
        setAnimation(name);
        // Looping maps to -1, which never completes; otherwise the animation plays once.
        setLoopCount(loop ? -1 : 1);
    }

    public boolean hasAnimation(String name) {
        return wrapper != null && wrapper.getAnimation().getSkeletonData().findAnimation(name) != null;
    }

    public Animation getCurrentAnimation() {
        AnimationState.TrackEntry entry = wrapper.getState().getCurrent(0);
        // Returns null when track 0 is empty, as before start() or after completion has cleared
        // the tracks.
        return entry != null ? entry.getAnimation() : null;
    }

    public String getAnimationName() {
        return animationName;
    }

    @Override
    public void play() {
        super.play();
        loopsPlayed = 0;
        // Unlike the frame entity, this delay counts real seconds, not seconds scaled by speed.
        waiting = delay;
        // Clearing here stops the previous animation from running on through the delay.
        wrapper.getState().clearTracks();
        if (waiting <= 0) {
            start();
        }
    }

    private void start() {
        // An unknown name completes at once, so listeners still learn that playback ended.
        if (hasAnimation(animationName)) {
            // The setup pose wipes bone changes left behind by the previous animation.
            wrapper.getSkeleton().setToSetupPose();
            // Any count other than 1 loops inside Spine and relies on the listener to stop it; for
            // example, with a count of 3 it stops after the third complete.
            wrapper.getState().setAnimation(0, animationName, loopCount != 1);
        } else {
            complete();
        }
    }

    @Override
    public void stop() {
        super.stop();
        wrapper.getState().clearTracks();
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (wrapper == null) {
            return;
        }
        // While waiting, the state is not advanced, so the skeleton holds its pose until start().
        if (playing && waiting > 0) {
            waiting -= delta;
            if (waiting <= 0) {
                start();
            }
            return;
        }
        // This also runs when not playing, but after stop() the tracks are empty, so nothing
        // moves.
        wrapper.getState().update(delta * speed);
    }

    private void updateBounds() {
        Skeleton skeleton = wrapper.getSkeleton();
        skeleton.setPosition(getAbsoluteX(), getAbsoluteY());
        // The root bone carries the entity's scale and rotation and is overwritten on every call.
        skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        skeleton.getRootBone().setRotation(getRotation());
        // The pose must be applied before updateWorldTransform, so the bounds reflect the current
        // frame.
        wrapper.getState().apply(skeleton);
        skeleton.updateWorldTransform();
        // boundsOffset receives the minimum corner and boundsSize the extent of the posed
        // skeleton.
        skeleton.getBounds(boundsOffset, boundsSize, new FloatArray());
    }

    @Override
    public float getWidth() {
        // The width is that of the last updateBounds, run by setAnimation, contains or draw.
        return boundsSize.x;
    }

    @Override
    public float getHeight() {
        return boundsSize.y;
    }

    @Override
    public boolean contains(float x, float y) {
        if (wrapper == null) {
            return false;
        }
        updateBounds();
        // The test uses the axis-aligned box of the posed skeleton, which already includes scale
        // and rotation, and ignores any touch area.
        return x >= boundsOffset.x && x <= boundsOffset.x + boundsSize.x
                && y >= boundsOffset.y && y <= boundsOffset.y + boundsSize.y;
    }

    @Override
    public void draw(Batch batch) {
        if (wrapper == null) {
            return;
        }
        updateBounds();
        // Only the alpha is copied onto the skeleton; the entity's tint colour is not.
        wrapper.getSkeleton().getColor().a = getAlpha();
        RENDERER.draw(batch, wrapper.getSkeleton());
    }
}
