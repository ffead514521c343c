/*
 * Checks both text codecs by round trip: TextCodec writes capitals as lower-case letters in braces
 * and spaces as underscores, and UnicodeText writes letters outside the Latin set as '#' codes
 * while keeping ASCII letters, digits, '_' and '.' as they are.
 */
package com.obmebex.gdx.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TextCodecTest {

    @Test
    public void encodesAndDecodesBraceText() {
        assertEquals("{h}i_{t}here", TextCodec.encodeText("Hi There"));
        assertEquals("Hi There", TextCodec.decodeText("{h}i_{t}here"));
        assertEquals("h", TextCodec.decodeFirstLetter("{h}i_{t}here"));
        // With empty input there is no first letter, so decodeFirstLetter answers null and does
        // not throw.
        assertNull(TextCodec.decodeFirstLetter(""));
    }

    @Test
    public void escapesOnlyOtherLettersInAssetNames() {
        assertEquals("#20013#25991_a1.png", UnicodeText.escapeNonLatin("中文_a1.png"));
        assertEquals("中文", UnicodeText.unescapeUnicode("#20013#25991"));
        // a code of fewer than five digits reads back too
        assertEquals("\u0e01_a.png", UnicodeText.unescapeUnicode(UnicodeText.escapeNonLatin("\u0e01_a.png")));
    }
}
