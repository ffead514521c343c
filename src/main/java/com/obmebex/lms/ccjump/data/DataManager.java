package com.obmebex.lms.ccjump.data;

import com.obmebex.gdx.io.persistent.PersistentPreferences;

/**
 * Loads and saves the PersistentData, kept as JSON in the app's preferences.
 */
public class DataManager {

    private static final String KEY = "ccjump.persistent_data";

    private static DataManager instance;

    private PersistentData persistentData;

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /** Read on first use; fresh data when nothing was saved yet. */
    public PersistentData getPersistentData() {
        if (persistentData == null) {
            persistentData = PersistentPreferences.get(KEY, PersistentData.class);
            if (persistentData == null) {
                persistentData = new PersistentData();
            }
        }
        return persistentData;
    }

    public void save() {
        PersistentPreferences.put(KEY, getPersistentData());
    }
}
