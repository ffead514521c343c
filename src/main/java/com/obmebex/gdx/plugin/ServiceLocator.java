package com.obmebex.gdx.plugin;

/**
 * Finds the platform plugins. The platform sets {@link #instance} (AndroidServiceLocator) and serves each
 * plugin type through getService; with no instance every lookup gives null.
 */
public abstract class ServiceLocator {

    public static ServiceLocator instance;

    public abstract <T> T getService(Class<T> type);

    public static <T> T get(Class<T> type) {
        return instance == null ? null : instance.getService(type);
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    /** The platform UI: messages, toasts, loading, confirm and navigation. */
    public static StorageInfo getUi() {
        return get(StorageInfo.class);
    }

    public static StorageInfo getUiService() {
        return getUi();
    }

    public static StorageInfo getNavigator() {
        return getUi();
    }

    /** Products and purchases. */
    public static PaymentPlugin getStore() {
        return get(PaymentPlugin.class);
    }

    /** Device, app and network facts. */
    public static DeviceInfoPlugin getPlatform() {
        return get(DeviceInfoPlugin.class);
    }

    public static DeviceInfoPlugin getEnvironment() {
        return getPlatform();
    }

    public static DeviceInfoPlugin getAppInfo() {
        return getPlatform();
    }

    // Called on getInstance(); each hands on to its plugin.

    public String getClientIp() {
        return getPlatform().getClientIp();
    }

    public boolean isAppInstalled(String packageName) {
        return getPlatform().isAppInstalled(packageName);
    }

    public void showMessage(String message) {
        getUi().showMessage(message);
    }

    public void showLoading(String message) {
        getUi().showLoading(message);
    }

    public void hideLoading() {
        getUi().hideLoading();
    }
}
