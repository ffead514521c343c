/*
 * Parses a JSON file from the app's internal files into a libGDX JsonValue tree.
 */
package com.obmebex.gdx.io.file;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class InternalFileReader {

    public static JsonValue readJson(String path) {
        return new JsonReader().parse(Gdx.files.internal(path));
    }
}
