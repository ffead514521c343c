package com.obmebex.gdx.entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * 等级图片：从一组图片中按等级显示一张。
 */
public class LevelListEntity extends SpriteEntity {

    private final TextureRegion[] frames;

    public LevelListEntity(float x, float y, TextureRegion[] frames) {
        super(x, y, frames[0]);
        this.frames = frames;
    }

    public void setLevel(int level) {
        setRegion(frames[Math.max(0, Math.min(level, frames.length - 1))]);
    }
}
