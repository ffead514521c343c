package com.obmebex.gdx.io.persistent;

/**
 * The persistent store under the name some callers use (contains, get, put).
 */
public class StorageCache extends PersistentPreferences {
}
