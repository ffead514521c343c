package com.obmebex.gdx.net.offline;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.net.cache.CacheManager;
import com.obmebex.gdx.net.cache.ItemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The downloaded items, one per URL, kept as files in one local folder.
 */
public class OfflineStorage {

    private String dir;

    private Map<String, ItemInfo> items = new HashMap<String, ItemInfo>();

    public OfflineStorage(String dir) {
        this.dir = dir;
    }

    public void initialize() {
        Gdx.files.local(dir).mkdirs();
    }

    public synchronized boolean contains(String url) {
        return items.containsKey(url);
    }

    public synchronized ItemInfo get(String url) {
        return items.get(url);
    }

    /**
     * Registers the URL; its file is the one an earlier run may already have downloaded.
     */
    public synchronized ItemInfo create(String url) {
        ItemInfo item = new ItemInfo(url, dir + "/" + CacheManager.toFileName(url));
        items.put(url, item);
        return item;
    }
}
