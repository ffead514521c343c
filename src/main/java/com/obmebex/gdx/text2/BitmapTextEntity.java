/*
 * Text entity whose width and height come from the laid-out text, not from stored sizes. setText
 * and setWrapWidth mark the layout stale, and updateBounds lays it out again only when marked,
 * called lazily from the size getters and draw. draw sets the entity's scale and alpha on the font
 * for one call and restores only the scale afterwards.
 */
package com.obmebex.gdx.text2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.obmebex.gdx.entity.Entity;

/**
 * 位图文字实体：用一个 BitmapFont（y 轴向下生成）画一行或自动换行的文字，大小为文字的外框。
 */
public class BitmapTextEntity extends Entity {

    protected String text = "";
    protected BitmapFont bitmapFont;
    /**
     * Either flag forces a new layout; updateBounds clears both.
     */
    protected boolean textChanged;
    protected boolean boundsChanged;
    protected final Rectangle textBounds = new Rectangle();

    private final GlyphLayout glyphLayout = new GlyphLayout();
    private float wrapWidth;
    private Object attachment;

    /**
     * With no font the size stays 0 and draw draws nothing.
     */
    public BitmapTextEntity() {
    }

    public BitmapTextEntity(String text, BitmapFont font) {
        this.text = text;
        this.bitmapFont = font;
        this.textChanged = true;
        this.boundsChanged = true;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        this.textChanged = true;
        this.boundsChanged = true;
    }

    public BitmapFont getBitmapFont() {
        return bitmapFont;
    }

    /** Wraps the text at this width; 0 keeps one line. */
    public void setWrapWidth(float wrapWidth) {
        this.wrapWidth = wrapWidth;
        this.boundsChanged = true;
    }

    public Object getAttachment() {
        return attachment;
    }

    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }

    protected void updateBounds() {
        if (bitmapFont != null && (boundsChanged || textChanged)) {
            // The layout uses the font's scale as it stands, and draw calls this before applying
            // the entity's scale.
            glyphLayout.setText(bitmapFont, text, bitmapFont.getColor(), wrapWidth, Align.left, wrapWidth > 0);
            textBounds.set(0, 0, glyphLayout.width, glyphLayout.height);
            boundsChanged = false;
            textChanged = false;
        }
    }

    public float getTextWidth() {
        updateBounds();
        return textBounds.width;
    }

    public float getTextHeight() {
        updateBounds();
        return textBounds.height;
    }

    /** The box of one character of the text, relative to the entity. */
    public Rectangle getCharBounds(int charIndex) {
        if (bitmapFont == null) {
            return new Rectangle();
        }
        // A character's box comes from the difference of two single-line widths: widths 20 and 28
        // give x 20 and width 8. charIndex must be from 0 to length minus 1.
        GlyphLayout before = new GlyphLayout(bitmapFont, text.substring(0, charIndex));
        GlyphLayout upTo = new GlyphLayout(bitmapFont, text.substring(0, charIndex + 1));
        return new Rectangle(before.width, 0, upTo.width - before.width, getTextHeight());
    }

    @Override
    public float getWidth() {
        return getTextWidth();
    }

    @Override
    public float getHeight() {
        return getTextHeight();
    }

    @Override
    public void draw(Batch batch) {
        if (bitmapFont == null) {
            return;
        }
        updateBounds();
        float scaleX = bitmapFont.getData().scaleX;
        float scaleY = bitmapFont.getData().scaleY;
        bitmapFont.getData().setScale(getScaleX(), getScaleY());
        // The font's color becomes white with the entity's alpha.
        bitmapFont.setColor(1, 1, 1, getAlpha());
        // The offset keeps the origin point fixed while scaling: originX 10 at scale 2 moves x by
        // minus 10.
        float x = getAbsoluteX() + getOriginX() * (1 - getScaleX());
        float y = getAbsoluteY() + getOriginY() * (1 - getScaleY());
        bitmapFont.draw(batch, text, x, y, wrapWidth, Align.left, wrapWidth > 0);
        bitmapFont.getData().setScale(scaleX, scaleY);
    }
}
