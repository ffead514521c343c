package com.obmebex.gdx.io.persistent.property;

import com.obmebex.gdx.io.persistent.PersistentPreferences;

/**
 * One value kept across runs under its key, with the version of its format: a value stored under another
 * version is not read.
 */
public class PersistentProperty<T> {

    private transient Class<T> type;
    private transient String key;
    private String version;
    private T value;

    /** For reading a stored property. */
    private PersistentProperty() {
    }

    public PersistentProperty(Class<T> type, String key, String version) {
        this.type = type;
        this.key = key;
        this.version = version;
    }

    /** The stored value, or null when none of this version is stored. */
    public T getCurrentValue() {
        if (value == null && PersistentPreferences.contains(key)) {
            PersistentProperty<?> stored = PersistentPreferences.get(key, PersistentProperty.class);
            if (version.equals(stored.version)) {
                value = type.cast(stored.value);
            }
        }
        return value;
    }

    public void updateValue(T value) {
        this.value = value;
        PersistentPreferences.put(key, this);
    }

    /** The value held, as text (as read from a stored property). */
    public String getValue() {
        return value == null ? null : value.toString();
    }
}
