package com.obmebex.gdx.plugin;

/**
 * Facts about the device, the app and its network.
 */
public interface DeviceInfoPlugin {

    /** May be null when unknown. */
    String getClientIp();

    boolean isAppInstalled(String packageName);

    String getAppId();

    /** A custom package downloads without asking about mobile data. */
    boolean isCustomPackage();

    boolean isMobileNetwork();
}
