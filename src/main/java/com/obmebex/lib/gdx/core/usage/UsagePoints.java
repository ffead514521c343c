/*
 * Holds a usage point count loaded from StorageCache. It is reached through a lazily created
 * singleton. Each new instance starts a background thread that loads the stored count. Until that
 * load finishes, points reads as 0.
 */
package com.obmebex.lib.gdx.core.usage;

import com.obmebex.gdx.io.persistent.StorageCache;

/**
 * Usage points.
 */
public class UsagePoints {
    public static final String USAGE_POINT_KEY = "com.obmebex.lib.gdx.core.usage.point";
    private static UsagePoints instance;
    
    private int points;
    
    public static UsagePoints getInstance() {
        if (instance == null) {
            instance = new UsagePoints();
        }
        return instance;
    }
    
    public UsagePoints() {
        // Loading runs off the calling thread, so the constructor returns before points is filled
        // in.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPoints();
            }
        }).start();
    }
    
    private int loadPoints() {
        // Storage is read only while points is still 0. Once a nonzero count is loaded, later
        // calls return it without reading storage again.
        if (points == 0 && StorageCache.contains(USAGE_POINT_KEY)) {
            points = StorageCache.get(USAGE_POINT_KEY, Integer.class);
        }
        
        return points;
    }

    @SuppressWarnings("unused")
    private void savePoints() {
        StorageCache.put(USAGE_POINT_KEY, Integer.valueOf(loadPoints()));
    }
    
    public void register(FloatSource collector) {
    }
}
