/*
 * Shows the jumping actor through one of three Spine skeletons (upper right, upper left, lower
 * right), driven by a 3D iso position that tweens move and that each update projects through the
 * world's isometric view. Only the skeleton last chosen by play is moved, faded, updated and
 * drawn. jumpTo and playResult set the busy flag. Tasks queued through whenIdle run once it
 * clears, LAND_SECONDS after a landing or when a result animation completes.
 */
package com.obmebex.lms.ccjump.game.object.math.jump.entity;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quad;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.obmebex.gdx.animation.AnimationEntity;
import com.obmebex.gdx.animation.AnimationListener;
import com.obmebex.gdx.animation.SpineAnimationEntity;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.jade.JadeAsset;
import com.obmebex.gdx.tween.accessor.EntityAccessor;
import com.obmebex.lms.ccjump.game.object.math.jump.ObjectMathJumpWorld;

import java.util.ArrayList;
import java.util.List;

/**
 * Yangyang, who jumps from block to block. Its world position is iso (x, y) plus height (z); it
 * faces up-left or up-right when jumping and turns to the player (lower right) for a result.
 * Animations: idle, power (charging), jump, fall, wrong.
 */
public class ObjectMathJumpActorEntity extends Entity {

    /**
     * The jump is an arc: the height rises by JUMP_HEIGHT over the first half of JUMP_SECONDS and
     * falls back over the second. From z 0 it peaks at 150 after 0.25 s and is back at 0 after 0.5
     * s.
     */
    private static final float JUMP_SECONDS = 0.5f;
    private static final float JUMP_HEIGHT = 150;
    /** After touching down the actor stays busy this long before the round goes on. */
    private static final float LAND_SECONDS = 0.3f;
    /**
     * In a fall, z drops by this amount over 0.8 s while the actor fades out.
     */
    private static final float FALL_DEPTH = 300;

    private final ObjectMathJumpWorld world;
    private final SpineAnimationEntity upperRight;
    private final SpineAnimationEntity upperLeft;
    private final SpineAnimationEntity lowerRight;
    /**
     * Whichever skeleton play chose last stays current, so a later idle or charge keeps the facing
     * of the last jump.
     */
    private SpineAnimationEntity current;
    private final Vector3 worldPosition = new Vector3();
    private boolean busy;
    /**
     * Tasks from whenIdle that wait while the actor is busy; setIdle runs them in the order they
     * were added.
     */
    private final List<Runnable> idleTasks = new ArrayList<Runnable>();

    public ObjectMathJumpActorEntity(ObjectMathJumpWorld world) {
        this.world = world;
        JadeAsset asset = world.getAsset();
        upperRight = new SpineAnimationEntity(asset.getSpineAnimation("spine_actor_upper_right"));
        upperLeft = new SpineAnimationEntity(asset.getSpineAnimation("spine_actor_upper_left"));
        lowerRight = new SpineAnimationEntity(asset.getSpineAnimation("spine_actor_lower_right"));
        play(upperRight, "idle", true);
    }

    private void play(SpineAnimationEntity skeleton, String animation, boolean loop) {
        current = skeleton;
        skeleton.setAnimation(animation, loop);
        skeleton.play();
    }

    public Vector3 getWorldPosition() {
        return worldPosition;
    }

    /** Where the actor stands (iso). */
    public Vector2 getGroundPoint() {
        // A new vector on each call, so callers such as JumpState.advance can subtract from it
        // without moving the actor.
        return new Vector2(worldPosition.x, worldPosition.y);
    }

    /** Busy from a jump until shortly after landing, and while a result plays. */
    public boolean isBusy() {
        return busy;
    }

    public void whenIdle(Runnable task) {
        if (busy) {
            idleTasks.add(task);
        } else {
            task.run();
        }
    }

    private void setIdle() {
        busy = false;
        // Copying the list before clearing it means a task that starts a new jump and queues more
        // work adds to the emptied list for the next idle. Those tasks are not run in this pass,
        // and the loop is not changed while it iterates.
        List<Runnable> tasks = new ArrayList<Runnable>(idleTasks);
        idleTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    public void charge() {
        // The lower right skeleton only plays results, so charging from it turns the actor up
        // right; otherwise the facing stays.
        play(current == lowerRight ? upperRight : current, "power", true);
    }

    /** Jumps to the iso point, landing at the height it left from; onLand runs on touching down. */
    public void jumpTo(Vector2 target, boolean left, final Runnable onLand) {
        busy = true;
        play(left ? upperLeft : upperRight, "jump", false);
        // The starting height is kept so the landing ends at the same z it left from.
        float height = worldPosition.z;
        Timeline.createParallel()
                .push(Tween.to(worldPosition, 4, JUMP_SECONDS).target(target.x, target.y))
                .push(Timeline.createSequence()
                        .push(Tween.to(worldPosition, 3, JUMP_SECONDS / 2).target(height + JUMP_HEIGHT).ease(Quad.OUT))
                        .push(Tween.to(worldPosition, 3, JUMP_SECONDS / 2).target(height).ease(Quad.IN)))
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // onLand runs while busy is still true, so any whenIdle call it makes
                        // waits until LAND_SECONDS have passed.
                        play(current, "idle", true);
                        onLand.run();
                        world.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setIdle();
                            }
                        }, LAND_SECONDS);
                    }
                })
                .start(world.getTweenManager());
    }

    /** 6 (wrong answer): the "wrong" animation; 3 to 5: falls off and sinks out of sight. */
    public void playResult(int result, final AnimationListener listener) {
        busy = true;
        // The listener is set before the animation starts and cleared on completion, so a later
        // lower right animation does not fire it again. setIdle runs before the caller's listener.
        lowerRight.setAnimationListener(new AnimationListener() {
            @Override
            public void onComplete(AnimationEntity entity) {
                lowerRight.clearAnimationListener();
                setIdle();
                listener.onComplete(entity);
            }
        });
        if (result == 6) {
            world.playSound("wrong");
            play(lowerRight, "wrong", false);
        } else {
            world.playSound("jump_out");
            play(lowerRight, "fall", false);
            Tween.to(worldPosition, 3, 0.8f).target(worldPosition.z - FALL_DEPTH).ease(Quad.IN).start(world.getTweenManager());
            Tween.to(this, EntityAccessor.ALPHA, 0.8f).target(0).start(world.getTweenManager());
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // The screen position comes from worldPosition on every frame, so tweening worldPosition
        // is what moves the actor.
        setPosition(world.getIsometricView().project(worldPosition));
        current.setPosition(getX(), getY());
        current.setAlpha(getAlpha());
        current.update(delta);
    }

    @Override
    public void draw(Batch batch) {
        // Only the current skeleton is drawn. The other two are not updated either, so their
        // animations hold still until chosen again.
        current.draw(batch);
    }
}
