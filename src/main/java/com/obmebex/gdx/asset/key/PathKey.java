/*
 * Holds an asset key's name and path; the one-argument constructor derives the path from the name
 * by passing it through escapeNonLatin and then toBraceNotation.
 */
package com.obmebex.gdx.asset.key;

import com.obmebex.gdx.text.UnicodeText;

public class PathKey implements AssetKey {

    private String name;

    private String path;

    public PathKey() {}

    public PathKey(String name) {
        this.name = name;
        this.path = UnicodeText.toBraceNotation(UnicodeText.escapeNonLatin(name));
    }

    public PathKey(String name, String path) {
        this.name = name;
        this.path = path;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

}
