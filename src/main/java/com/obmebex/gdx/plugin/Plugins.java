package com.obmebex.gdx.plugin;

/**
 * Shortcuts to the plugins most often asked for.
 */
public class Plugins {

    public static StoragePlugin getStoragePlugin() {
        return ServiceLocator.get(StoragePlugin.class);
    }

    public static PaymentPlugin getPaymentPlugin() {
        return ServiceLocator.get(PaymentPlugin.class);
    }
}
