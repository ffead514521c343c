/*
 * Checks JadePaths.resolvePath through a helper that resolves one asset entry against the strings
 * m and x.y, the latter becoming the folder x/y. An empty path falls back to a default for its
 * type, built from the entry's name. Leading slashes decide how much of the m/x/y prefix is kept.
 * {0} takes the first argument, and a bracketed folder name goes directly under m.
 */
package com.obmebex.gdx.jade;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JadePathsTest {

    private static String resolve(String name, String type, String path, String... args) {
        return JadePaths.resolvePath(new JadeAssetInfo(name, type, path, "0", "0"), args, "m", "x.y");
    }

    @Test
    public void emptyPathsGetTheDefaultOfTheirType() {
        assertEquals("m/x/y/static.txt/hero", resolve("hero", "IMAGE", ""));
        assertEquals("m/x/y/static.txt/ok", resolve("ok", "BUTTON", ""));
        assertEquals("m/x/y/hero", resolve("hero", "SPINE", ""));
        assertEquals("m/x/y/fire.pe", resolve("fire", "EFFECT", ""));
        assertEquals("m/x/y/tick.ogg", resolve("tick", "SOUND", ""));
        assertEquals("m/x/y/sans.ttf", resolve("sans", "FONT", ""));
    }

    @Test
    public void argumentsAndPrefixesPlaceThePath() {
        assertEquals("m/x/y/grade_2b.png", resolve("g", "IMAGE", "grade_{0}.png", "2b"));
        assertEquals("m/a.png", resolve("a", "IMAGE", "/a.png"));
        assertEquals("a.png", resolve("a", "IMAGE", "//a.png"));
        assertEquals("/a.png", resolve("a", "IMAGE", "///a.png"));
        assertEquals("m/spine/hero", resolve("h", "SPINE", "[spine]/hero"));
        assertEquals("m/effect/fire.pe", resolve("f", "EFFECT", "[effect]/fire.pe"));
    }
}
