/*
 * Holds the Spine data that several entities share: the SkeletonData together with the texture
 * atlas and path it was loaded from, all fixed at construction. SkeletonAnimationWrapper builds
 * each entity's own skeleton and state from it.
 */
package com.obmebex.gdx.animation;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;

/**
 * Spine 骨骼动画资源：骨骼数据与图集，供多个实体共用。
 */
public class SkeletonAnimation {

    private final TextureAtlas atlas;
    private final String path;
    private final SkeletonData skeletonData;

    public SkeletonAnimation(TextureAtlas atlas, String path, SkeletonData skeletonData) {
        this.atlas = atlas;
        this.path = path;
        this.skeletonData = skeletonData;
    }

    public String getPath() {
        return path;
    }

    public SkeletonData getSkeletonData() {
        return skeletonData;
    }
}
