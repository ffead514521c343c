package lib.rmad.io.property;

import com.google.gson.Gson;

import lib.rmad.app.RmadContext;

/**
 * One value kept across runs in RmadContext's persistent storage, as JSON under key + "_v" + version,
 * so a new version does not read data stored in an older form. The value is cached after the first read.
 */
public class AndroidPersistentProperty<T> {

    private static final Gson gson = new Gson();

    private final Class<T> type;
    private final String storageKey;
    private T value;
    private boolean loaded;

    public AndroidPersistentProperty(Class<T> type, String key, String version) {
        this.type = type;
        this.storageKey = key + "_v" + version;
    }

    public synchronized T get() {
        if (!loaded) {
            String json = RmadContext.getPersistentStorage().get(storageKey);
            value = json == null ? null : gson.fromJson(json, type);
            loaded = true;
        }
        return value;
    }

    public synchronized void set(T newValue) {
        value = newValue;
        loaded = true;
        RmadContext.getPersistentStorage().put(storageKey, gson.toJson(newValue));
    }

    public synchronized void clear() {
        value = null;
        loaded = true;
        RmadContext.getPersistentStorage().remove(storageKey);
    }
}
