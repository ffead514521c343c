/*
 * Starts a host around the launcher so a FreeType font file can be loaded, then checks that
 * fitToWidth never raises the size. A limit twice the measured width keeps 48. A limit of half the
 * width lowers the size until the text fits, but the text stays wider than a third of the
 * original.
 */
package com.obmebex.gdx.text2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.obmebex.device.GdxHost;
import com.obmebex.gdx.game.GameLauncher;

@RunWith(RobolectricTestRunner.class)
public class TextEntityTest {

    @Test
    public void fitsItsTextToAWidthByShrinkingOnly() {
        GdxHost.start(new GameLauncher());
        FontCache fonts = new FontCache(new FreeTypeFontGenerator(Gdx.files.internal("shared/font/century_gothic.ttf")));
        TextEntity text = new TextEntity("Twelve apples", 48, Color.WHITE, fonts);
        float width = text.getTextWidth();
        assertTrue(width > 100);

        text.fitToWidth(width * 2);
        assertEquals(48, text.getSize());
        text.fitToWidth(width / 2);
        assertTrue(text.getSize() < 48);
        assertTrue(text.getTextWidth() <= width / 2);
        assertTrue(text.getTextWidth() > width / 3);
        // Releases the fonts that the cache generated for this test.
        fonts.dispose();
    }
}
