/*
 * Maps the fixed numeric message ids used by the plugins to Android string resources, and resolves
 * them through the application from RmadContext. One lazily created shared instance serves all
 * callers.
 */
package com.obmebex.lib.gdx.android;

import lib.rmad.app.RmadContext;

/**
 * The texts the plugins show, looked up by their numeric ids (Android string resources).
 */
public class StringResources {

    private static StringResources instance;

    public static synchronized StringResources getInstance() {
        if (instance == null) {
            instance = new StringResources();
        }
        return instance;
    }

    /** Null for an unknown id. */
    public String getString(int id) {
        int resId;
        // Ids are grouped by thousands (11xxx, 13xxx, 15xxx); any id not listed, such as 13003,
        // falls to default and returns null.
        switch (id) {
            case 11001:
                resId = R.string.checking_purchase;
                break;
            case 13001:
                resId = R.string.checking_login_purchases;
                break;
            case 13002:
                resId = R.string.product_already_purchased;
                break;
            case 13004:
                resId = R.string.login_no_purchase;
                break;
            case 15001:
                resId = R.string.loading_video;
                break;
            case 15002:
                resId = R.string.video_load_failed;
                break;
            default:
                return null;
        }
        // Resolved on each call rather than cached.
        return RmadContext.getApplication().getString(resId);
    }
}
