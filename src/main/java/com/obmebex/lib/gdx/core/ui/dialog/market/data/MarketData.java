/*
 * Holds one market entry as parsed from the market JSON list (the app key, the Android package
 * name, and the iOS bundleId and appleId) and builds that entry's icon URL from the app key and
 * the platform's image base in MarketManager.
 */
package com.obmebex.lib.gdx.core.ui.dialog.market.data;

import com.badlogic.gdx.Application;
import com.obmebex.gdx.util.Copyable;

/**
 * json数据结构
 */
public class MarketData implements Copyable {

    private String app; // 应用简称
    private String packageName; // 包名，android平台
    private String bundleId; // bundleId, ios平台
    private String appleId; // appleId, ios平台

    /**
     * The no-argument constructor lets libGDX Json create instances by reflection when it parses
     * the list.
     */
    public MarketData() {
    }

    public MarketData(String app, String packageName, String bundleId, String appleId) {
        this.app = app;
        this.packageName = packageName;
        this.bundleId = bundleId;
        this.appleId = appleId;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getAppleId() {
        return appleId;
    }

    public void setAppleId(String appleId) {
        this.appleId = appleId;
    }

    /**
     * iOS picks IMAGE_IOS_URL and every other type picks IMAGE_URL; for app "demo" on Android the
     * result is IMAGE_URL + "/demo.png".
     */
    public String getIconUrl(Application.ApplicationType type) {
        String prefix;
        if (Application.ApplicationType.iOS == type) {
            prefix = MarketManager.IMAGE_IOS_URL;
        } else {
            prefix = MarketManager.IMAGE_URL;
        }
        return prefix + "/" + app + ".png";
    }

}
