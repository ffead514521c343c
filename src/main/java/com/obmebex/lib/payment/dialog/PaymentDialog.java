package com.obmebex.lib.payment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A confirm dialog with a cancel and a confirm button.
 */
public class PaymentDialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * A null title shows none. The negative button only closes the dialog.
     */
    public static void show(Activity activity, String title, String message, String negativeText, String positiveText,
                            final ConfirmListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(negativeText, null)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
