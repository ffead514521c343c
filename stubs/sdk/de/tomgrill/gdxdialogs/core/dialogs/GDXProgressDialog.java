package de.tomgrill.gdxdialogs.core.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for gdx-dialogs' GDXProgressDialog (see GDXDialogs): an Android progress dialog.
 */
public class GDXProgressDialog {

    private CharSequence title;
    private CharSequence message;
    private ProgressDialog dialog;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public GDXProgressDialog build() {
        return this;
    }

    public void show() {
        final Activity activity = (Activity) Gdx.app;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new ProgressDialog(activity);
                dialog.setTitle(title);
                dialog.setMessage(message);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    public void dismiss() {
        ((Activity) Gdx.app).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
