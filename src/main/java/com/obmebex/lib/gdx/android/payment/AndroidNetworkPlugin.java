/*
 * Answers connectivity questions from the system ConnectivityManager, reached through the game
 * activity (Gdx.app cast to Activity). It also shows a short toast when the network is
 * unavailable.
 */
package com.obmebex.lib.gdx.android.payment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.obmebex.gdx.plugin.NetworkPlugin;
import com.obmebex.lib.gdx.android.R;

/**
 * Network state from the ConnectivityManager.
 */
public class AndroidNetworkPlugin implements NetworkPlugin {

    @Override
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) ((Activity) Gdx.app).getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void showNetworkError() {
        final Activity activity = (Activity) Gdx.app;
        // Toasts are shown on the UI thread, while this method may be called from the game's own
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
