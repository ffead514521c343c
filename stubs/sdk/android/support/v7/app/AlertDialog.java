package android.support.v7.app;

import android.content.Context;

/**
 * Stand-in for appcompat's AlertDialog (served only as an AAR): its Builder is the framework's
 * android.app.AlertDialog.Builder, so no AppCompat theme is needed.
 */
public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
