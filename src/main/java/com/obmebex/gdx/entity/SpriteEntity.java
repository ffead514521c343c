/*
 * Draws a texture region at the entity's absolute position with its origin, size, scale, rotation
 * and colour, taking one of two paths depending on whether the region is a Sprite.
 */
package com.obmebex.gdx.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * 图片实体：画一张图片，大小默认为图片大小。
 */
public class SpriteEntity extends Entity {

    private TextureRegion region;

    public SpriteEntity() {
    }

    public SpriteEntity(TextureRegion region) {
        setRegion(region);
    }

    public SpriteEntity(float x, float y, TextureRegion region) {
        super(x, y);
        setRegion(region);
    }

    public SpriteEntity(Vector2 position, Sprite sprite) {
        // A Sprite is a TextureRegion, so it becomes the drawn region and takes the Sprite branch
        // of draw.
        this(position.x, position.y, sprite);
    }

    /** A copy in the same place with the same image. */
    public SpriteEntity(SpriteEntity other) {
        this(other.getX(), other.getY(), other.getRegion());
        // Must follow the constructor call, because setRegion there resets the size to the
        // region's; this restores a size the original may have changed.
        setSize(other.getWidth(), other.getHeight());
        setScaleX(other.getScaleX());
        setScaleY(other.getScaleY());
        setRotation(other.getRotation());
        setZIndex(other.getZIndex());
        setName(other.getName());
    }

    public TextureRegion getRegion() {
        return region;
    }

    /** Sets the image; the size becomes the image's size. */
    public void setRegion(TextureRegion region) {
        this.region = region;
        // With a null region the previous size is kept, and draw then does nothing.
        if (region != null) {
            setSize(region.getRegionWidth(), region.getRegionHeight());
        }
    }

    public TextureRegion getTextureRegion() {
        return getRegion();
    }

    public void setTextureRegion(TextureRegion region) {
        setRegion(region);
    }

    /** 0: scale and rotate about the top left corner; 1: about the centre. */
    public void setAnchor(int anchor) {
        if (anchor == 0) {
            setOrigin(0, 0);
        } else {
            setOrigin(null);
        }
    }

    @Override
    public void draw(Batch batch) {
        if (region == null) {
            return;
        }
        if (region instanceof Sprite) {
            // a sprite draws itself (an AsyncSprite loads on its first draw) at the entity's place and size
            Sprite sprite = (Sprite) region;
            // All entity state is copied into the sprite on every draw, since a Sprite draws with
            // its own bounds and colour and ignores the batch colour.
            sprite.setBounds(getAbsoluteX(), getAbsoluteY(), getWidth(), getHeight());
            sprite.setOrigin(getOriginX(), getOriginY());
            sprite.setScale(getScaleX(), getScaleY());
            sprite.setRotation(getRotation());
            sprite.setColor(getColor());
            sprite.draw(batch);
            return;
        }
        // A plain region takes its tint from the batch colour.
        batch.setColor(getColor());
        batch.draw(region, getAbsoluteX(), getAbsoluteY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }
}
