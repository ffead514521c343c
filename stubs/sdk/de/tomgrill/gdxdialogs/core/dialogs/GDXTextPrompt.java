/*
 * Shows an Android alert dialog with a text field, built on the UI thread each time show() runs,
 * from the values stored by the setters; the listener receives the typed text on confirm, or
 * cancel().
 */
package de.tomgrill.gdxdialogs.core.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.badlogic.gdx.Gdx;

import de.tomgrill.gdxdialogs.core.listener.TextPromptListener;

/**
 * Stand-in for gdx-dialogs' GDXTextPrompt (see GDXDialogs): an Android alert with a text field.
 */
public class GDXTextPrompt {

    private CharSequence title;
    private CharSequence message;
    private CharSequence cancelLabel;
    private CharSequence confirmLabel;
    private TextPromptListener listener;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setCancelButtonLabel(CharSequence label) {
        this.cancelLabel = label;
    }

    public void setConfirmButtonLabel(CharSequence label) {
        this.confirmLabel = label;
    }

    public void setTextPromptListener(TextPromptListener listener) {
        this.listener = listener;
    }

    public GDXTextPrompt build() {
        return this;
    }

    public void show() {
        final Activity activity = (Activity) Gdx.app;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText field = new EditText(activity);
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(field)
                        .setPositiveButton(confirmLabel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.confirm(field.getText().toString());
                                }
                            }
                        }).setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) {
                                    listener.cancel();
                                }
                            }
                        }).show();
            }
        });
    }
}
