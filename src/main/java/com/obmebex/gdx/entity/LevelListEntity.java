/*
 * Sprite entity built from a frame array; it shows frames[0], so the array must be non-empty.
 */
package com.obmebex.gdx.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 等级图片：一组图片中的一张，起初显示第一张。
 */
public class LevelListEntity extends SpriteEntity {

    public LevelListEntity(float x, float y, TextureRegion[] frames) {
        super(x, y, frames[0]);
    }
}
