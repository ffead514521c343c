/*
 * Each UI call captures the activity on the calling thread and posts a Runnable to one main-looper
 * Handler, so dialogs are built on the UI thread in call order. showLoading reuses one
 * non-cancelable ProgressDialog until hideLoading dismisses and drops it. showConfirm routes its
 * two buttons to the callback. getAvailableStorage and open run directly on the caller's thread.
 */
package com.obmebex.lib.gdx.android.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.plugin.StorageInfo;

import java.io.Serializable;
import java.util.Map;

/**
 * The platform UI on the game activity: free storage, toasts, the loading dialog, a confirm dialog and
 * opening another screen. The UI work is posted to the main thread in the order of the calls.
 */
public class AndroidStorageInfo implements StorageInfo {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Read and written only inside posted runnables, that is, on the main thread; null means no
     * loading dialog is showing.
     */
    private ProgressDialog loading;

    private static Activity activity() {
        return (Activity) Gdx.app;
    }

    /** Free bytes in the app's files folder, where the products are stored. */
    @Override
    public long getAvailableStorage() {
        // StatFs.getAvailableBytes requires API level 18 or later.
        return new StatFs(activity().getFilesDir().getPath()).getAvailableBytes();
    }

    @Override
    public void showMessage(String message) {
        toast(message, Toast.LENGTH_LONG);
    }

    @Override
    public void showToast(String message) {
        toast(message, Toast.LENGTH_SHORT);
    }

    private void toast(final String message, final int duration) {
        // The activity is read now, on the caller's thread, and captured for the posted toast.
        final Activity activity = activity();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, duration).show();
            }
        });
    }

    @Override
    public void showLoading(final String message) {
        final Activity activity = activity();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A second showLoading before hideLoading keeps the same dialog and only changes
                // its message.
                if (loading == null) {
                    loading = new ProgressDialog(activity);
                    loading.setCancelable(false);
                }
                loading.setMessage(message);
                loading.show();
            }
        });
    }

    @Override
    public void hideLoading() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loading != null) {
                    loading.dismiss();
                    // Dropping the reference makes the next showLoading build a fresh dialog;
                    // hideLoading with nothing showing does nothing.
                    loading = null;
                }
            }
        });
    }

    @Override
    public void showConfirm(final String title, final String message, final String confirmLabel, final String cancelLabel,
                            final Callback callback) {
        final Activity activity = activity();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Not cancelable, so Back or an outside tap cannot close it. Only the confirm
                // button (onSuccess) or the cancel button (onFailure) ends it.
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                        .setPositiveButton(confirmLabel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onSuccess();
                            }
                        })
                        .setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onFailure();
                            }
                        })
                        .show();
            }
        });
    }

    /** Starts the activity of this app that answers the route (an intent action), with the extras. */
    @Override
    public void open(String route, int flags, Map<String, Object> extras) {
        Activity activity = activity();
        Intent intent = new Intent(route);
        // Setting the package keeps this implicit intent among the app's own activities.
        intent.setPackage(activity.getPackageName());
        intent.addFlags(flags);
        for (Map.Entry<String, Object> extra : extras.entrySet()) {
            // Each extra value must be Serializable, since it is cast before being put; a value
            // that is not throws ClassCastException before startActivity.
            intent.putExtra(extra.getKey(), (Serializable) extra.getValue());
        }
        activity.startActivity(intent);
    }
}
