/*
 * Keeps the application and the persistent storage in static fields that callers set and the
 * library reads. Both stay null until their setters run. isConnected and getDeviceId use the
 * application, so they need setApplication first.
 */
package lib.rmad.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import lib.rmad.device.Device;
import lib.rmad.io.InternalStorage;

/**
 * Holds the application and its persistent storage for the libraries.
 */
public class RmadContext {

    private static Application application;

    private static InternalStorage persistentStorage;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static InternalStorage getPersistentStorage() {
        return persistentStorage;
    }

    public static void setPersistentStorage(InternalStorage storage) {
        persistentStorage = storage;
    }

    public static boolean isConnected() {
        // Returns false both when there is no connectivity service and when there is no active
        // network.
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceId() {
        // Reads the Android id through Device, using the stored application as its Context.
        return Device.getDeviceid(application);
    }
}
