package com.obmebex.gdx.animation;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * 帧动画：一组按顺序播放的图片。
 */
public class FrameAnimation extends Animation<TextureRegion> {

    public FrameAnimation(float frameDuration, Array<? extends TextureRegion> keyFrames) {
        // A typed array, so getKeyFrames() gives a TextureRegion[] even for an untyped Array.
        super(frameDuration, keyFrames.toArray(TextureRegion.class));
    }

    public FrameAnimation(float frameDuration, TextureRegion... keyFrames) {
        super(frameDuration, keyFrames);
    }
}
