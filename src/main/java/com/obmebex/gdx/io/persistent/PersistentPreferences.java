package com.obmebex.gdx.io.persistent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

/**
 * Values kept across runs: each is stored as JSON under its key in the libGDX preferences of the app.
 */
public class PersistentPreferences {

    private static final String NAME = "com.obmebex.persistent";

    private static Preferences preferences() {
        return Gdx.app.getPreferences(NAME);
    }

    public static boolean contains(String key) {
        return preferences().contains(key);
    }

    /** Null when nothing is stored under the key. */
    public static <T> T get(String key, Class<T> type) {
        return contains(key) ? new Json().fromJson(type, preferences().getString(key)) : null;
    }

    public static void put(String key, Object value) {
        preferences().putString(key, new Json(JsonWriter.OutputType.json).toJson(value)).flush();
    }

    public static void remove(String key) {
        preferences().remove(key);
        preferences().flush();
    }
}
