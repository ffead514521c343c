/*
 * Base activity that gives subclasses a loading dialog and short toasts, each call posting its
 * work through runOnUiThread. The first showLoading creates a single ProgressDialog and later
 * calls reuse it, so they only replace its message and show it again; show and hide simply forward
 * to showLoading and hideLoading. Both hideLoading and onDestroy close the dialog through
 * dismissLoading, which does nothing when no dialog was made or it is not showing.
 */
package com.obmebex.babyutil.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * An activity that shows a loading dialog and short messages. Every method may be called from any
 * thread; the work is posted to the UI thread.
 */
public abstract class LoadingView extends Activity {

    private ProgressDialog progressDialog;

    public void show(String message) {
        showLoading(message);
    }

    public void hide() {
        hideLoading();
    }

    public void showLoading(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Once the activity is finishing nothing is shown, so no dialog is opened over a
                // window that is going away.
                if (isFinishing()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(LoadingView.this);
                    // A tap outside the dialog does not close it.
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.setMessage(message);
                progressDialog.show();
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    public void showMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoadingView.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This runs directly rather than posted, because onDestroy is already on the UI thread. It
        // comes before super.onDestroy so the dialog is closed before the activity is torn down.
        dismissLoading();
        super.onDestroy();
    }

    private void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
