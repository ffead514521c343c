/*
 * Reads glyph data from a BitmapFont: one method cuts the glyph's pixels out of the font page
 * texture as a vertically flipped region, and the other returns how far the pen moves after the
 * glyph.
 */
package com.obmebex.gdx.render;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GlyphUtils {

    public static TextureRegion getGlyphRegion(BitmapFont bitmapFont, char character) {
        BitmapFont.Glyph glyph = bitmapFont.getData().getGlyph(character);

        Texture texture = bitmapFont.getRegion().getTexture();
        TextureRegion glyphRegion = new TextureRegion(texture, glyph.srcX, glyph.srcY, glyph.width, glyph.height);
        glyphRegion.flip(false, true);

        return glyphRegion;
    }

    public static int getGlyphAdvance(BitmapFont bitmapFont, char character) {
        BitmapFont.Glyph glyph = bitmapFont.getData().getGlyph(character);
        return glyph.xadvance;
    }
}
