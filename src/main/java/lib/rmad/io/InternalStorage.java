/*
 * Wraps a private preferences file as a map of strings. get returns null for a missing key, and
 * put and remove commit through apply, which updates memory at once and disk later.
 */
package lib.rmad.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's private text store, kept across runs.
 */
public class InternalStorage {

    /**
     * This file is separate from PersistentViewState's persistent_view_state, so the two stores
     * never share keys.
     */
    public static final String PREFERENCES_NAME = "internal_storage";

    private final SharedPreferences preferences;

    public InternalStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
