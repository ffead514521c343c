/*
 * Gives one entity its own Skeleton and AnimationState, both built from the shared SkeletonData.
 * Entities that use the same SkeletonAnimation therefore pose and play independently.
 */
package com.obmebex.gdx.animation;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

/**
 * 一个实体自己的骨骼与动画状态，建立在共用的 SkeletonAnimation 之上。
 */
public class SkeletonAnimationWrapper {

    private final SkeletonAnimation animation;
    private final Skeleton skeleton;
    private final AnimationState state;

    public SkeletonAnimationWrapper(SkeletonAnimation animation) {
        this.animation = animation;
        this.skeleton = new Skeleton(animation.getSkeletonData());
        // The worlds are y-down.
        skeleton.setFlipY(true);
        // The state data defines no mixes, so a change of animation cuts over without blending.
        this.state = new AnimationState(new AnimationStateData(animation.getSkeletonData()));
    }

    public SkeletonAnimation getAnimation() {
        return animation;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    public AnimationState getState() {
        return state;
    }
}
