package com.obmebex.gdx.service;

/** Starts other apps or their store page. */
public interface AppService {

    void launchApp(String packageName, int flags);

    /** The package name, or the App Store id on iOS. */
    void openAppStore(String appId);
}
