/*
 * Draws text with a BitmapFont that is fetched lazily from a FontCache for the entity's current
 * text, size and color. Setters only record the change and set layoutDirty. updateLayout runs
 * first in draw, the size queries and getCharBounds, and swaps in the matching cached font before
 * the superclass uses it. All public methods synchronize on the entity, so a setter can't
 * interleave with a layout update.
 */
package com.obmebex.gdx.text2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.obmebex.gdx.config.GameConfig;

/**
 * 文字实体
 * <p>
 * 通过自动生成FreeTypeFont变成的BitmapFont
 */
public class TextEntity extends BitmapTextEntity {

    public static final int DEFAULT_SIZE = 48;

    /**
     * new Color(int) reads this as RGBA8888, so 0xFF is opaque black.
     */
    public static final int DEFAULT_COLOR = 0xFF;

    static final String TAG = "TextEntity";
    /**
     * Set by setters that change the needed glyphs, size, color or cache, and cleared only after
     * updateLayout fetches a font; like the cache it is transient and not serialized.
     */
    private transient boolean layoutDirty;
    private transient FontCache font;
    private Color textColor;

    private int textSize;

    public TextEntity(String text, int size, Color color, FontCache font) {
        this.text = text;
        this.textColor = color;
        this.font = font;
        this.textSize = size;
        this.layoutDirty = true;
        // 整个图形都需要更新
        this.textChanged = true;
        this.boundsChanged = true;
    }

    public TextEntity(String text, int size, int color, FontCache font) {
        this(text, size, new Color(color), font);
    }

    public TextEntity(String text, FontCache font) {
        this(text, DEFAULT_SIZE, DEFAULT_COLOR, font);
    }

    @Deprecated
    public TextEntity() {
        // With no font cache, updateLayout only logs in debug builds until setFont is called.
        this("", DEFAULT_SIZE, DEFAULT_COLOR, null);
    }

    @Override
    public synchronized void draw(Batch batch) {
        updateLayout();
        super.draw(batch);
    }

    @Override
    public synchronized float getTextWidth() {
        updateLayout();
        return super.getTextWidth();
    }

    @Override
    public synchronized float getTextHeight() {
        updateLayout();
        return super.getTextHeight();
    }

    @Override
    public synchronized Rectangle getCharBounds(int charIndex) {
        updateLayout();
        return super.getCharBounds(charIndex);
    }

    public synchronized void fitToWidth(float width) {
        // The current font is loaded and the bounds refreshed before textBounds is measured.
        updateLayout();
        updateBounds();
        // 是否需要重新缩放
        if (textBounds.width * getScale() > width) {
            // Scales the size by target width over rendered width: bounds 200 wide at scale 1,
            // target 100 and size 48 give 48 * 100 / 200 = 24, truncated by the cast. Text that
            // already fits is left alone, so this only ever shrinks.
            setSize((int) (width / textBounds.width / getScale() * this.textSize));
        }
    }

    @Override
    public synchronized void setText(String text) {
        super.setText(text);
        layoutDirty = true;
        // 整个图形都需要更新
        this.textChanged = true;
        this.boundsChanged = true;
    }

    public synchronized Color getColor() {
        return textColor;
    }

    public synchronized void setColor(Color color) {
        this.textColor = color;
        // Marks only the layout dirty and leaves the text and bounds flags untouched.
        this.layoutDirty = true;
    }

    public synchronized int getSize() {
        return textSize;
    }

    /**
     * 由于字体是通过FreeType动态渲染生成的，改变size会重新渲染字体
     */
    public synchronized void setSize(int size) {
        // The new size takes effect on the next updateLayout, which asks the cache for a font
        // rendered at this size.
        this.textSize = size;
        this.layoutDirty = true;
        // 整个图形都需要更新
        this.textChanged = true;
        this.boundsChanged = true;
    }

    public synchronized FontCache getFont() {
        return font;
    }

    public synchronized void setFont(FontCache font) {
        this.font = font;
        this.layoutDirty = true;
        // 整个图形都需要更新
        this.textChanged = true;
        this.boundsChanged = true;
    }

    public synchronized void updateLayout() {
        if (font != null) {
            if (layoutDirty) {
                // The cache key covers exactly these characters, so a text change needs another
                // font; empty text gets the cache's placeholder glyph.
                bitmapFont = font.getFont(text, textSize, textColor);
                layoutDirty = false;
            }
        } else {
            if (GameConfig.DEBUG) {
                // layoutDirty stays set, so the fetch happens on the first update after a cache is
                // assigned.
                Gdx.app.log(TAG, "font is null");
            }
        }
    }

}
