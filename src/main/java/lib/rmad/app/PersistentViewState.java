/*
 * Stores any object as Gson JSON in a private preferences file. That file is looked up through
 * RmadContext's application on every call, so RmadContext.setApplication must run before any
 * method here.
 */
package lib.rmad.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Key-value store kept across runs. Values are stored as JSON in the application's preferences.
 */
public class PersistentViewState {

    public static final String PREFERENCES_NAME = "persistent_view_state";

    private static final Gson gson = new Gson();

    private static SharedPreferences preferences() {
        return RmadContext.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        // With apply, the write reaches disk later, but the preferences object sees the new value
        // at once.
        preferences().edit().putString(key, gson.toJson(value)).apply();
    }

    public static <T> T get(String key, Class<T> type, T defaultValue) {
        String json = preferences().getString(key, null);
        // Calling put(key, null) stores the JSON text null, so the key exists and get returns null
        // rather than defaultValue.
        return json == null ? defaultValue : gson.fromJson(json, type);
    }

    public static <T> T get(String key, Class<T> type) {
        return get(key, type, null);
    }

    public static boolean containsKey(String key) {
        // Returns true for a key that was stored with a null value.
        return preferences().contains(key);
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
