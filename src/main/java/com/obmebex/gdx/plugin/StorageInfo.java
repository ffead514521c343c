package com.obmebex.gdx.plugin;

import java.util.Map;

/**
 * The platform's UI and storage service: free storage, messages, toasts, the loading indicator, a two-button
 * confirm and opening a platform screen by route. It may be called from any thread.
 */
public interface StorageInfo {

    /** Free bytes where products are stored. */
    long getAvailableStorage();

    void showMessage(String message);

    void showToast(String message);

    void showLoading(String message);

    void hideLoading();

    /** Confirm gives onSuccess, the other button onFailure. */
    void showConfirm(String title, String message, String confirmLabel, String cancelLabel, Callback callback);

    /** Opens the screen registered under route, handing it the extras. */
    void open(String route, int flags, Map<String, Object> extras);

    interface Callback {
        void onSuccess();

        void onFailure();
    }
}
