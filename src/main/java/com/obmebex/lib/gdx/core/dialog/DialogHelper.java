/*
 * Wraps the GDXDialogs library behind static methods for message, confirm, progress and
 * text-prompt dialogs. The dialog system is installed on first use by whichever method is called
 * first, and that one instance is then shared by all methods. Progress dialogs are tracked in one
 * static field so that at most one is kept open.
 */
package com.obmebex.lib.gdx.core.dialog;

import com.obmebex.lib.gdx.core.PurchaseStrings;

import de.tomgrill.gdxdialogs.core.GDXDialogs;
import de.tomgrill.gdxdialogs.core.GDXDialogsSystem;
import de.tomgrill.gdxdialogs.core.dialogs.GDXButtonDialog;
import de.tomgrill.gdxdialogs.core.dialogs.GDXProgressDialog;
import de.tomgrill.gdxdialogs.core.dialogs.GDXTextPrompt;
import de.tomgrill.gdxdialogs.core.listener.ButtonClickListener;
import de.tomgrill.gdxdialogs.core.listener.TextPromptListener;

/**
 * 对话框统一接口
 */
public class DialogHelper {

    /**
     * Null until the first call to any method, which installs the dialog system and caches it
     * here.
     */
    private static GDXDialogs dialogs;

    /**
     * Holds the open progress dialog, or null when none is shown.
     */
    private static GDXProgressDialog progressDialog;// 进度对话框一次只显示一个

    public static void showMessage(String message) {
        if (dialogs == null) {
            dialogs = GDXDialogsSystem.install();
        }

        GDXButtonDialog db = dialogs.newDialog(GDXButtonDialog.class);
        // The title is left empty, so only the message and a single OK button appear.
        db.setTitle("");
        db.setMessage(message);
        db.addButton("OK");
        db.build().show();
    }

    public static void showConfirm(String title, String message, String textYes, String textNo, ButtonClickListener buttonClickListener) {
        if (dialogs == null) {
            dialogs = GDXDialogsSystem.install();
        }

        GDXButtonDialog db = dialogs.newDialog(GDXButtonDialog.class);
        db.setTitle(title);
        db.setMessage(message);
        db.setClickListener(buttonClickListener);
        // The yes button is added before the no button, so the listener's button index follows
        // that order.
        db.addButton(textYes);
        db.addButton(textNo);
        db.build().show();
    }

    public static void showProgress(String message) {
        if (dialogs == null) {
            dialogs = GDXDialogsSystem.install();
        }

        // Any progress dialog already open is dismissed first. The new dialog therefore replaces
        // it instead of stacking on top.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = dialogs.newDialog(GDXProgressDialog.class);
        progressDialog.setTitle("");
        progressDialog.setMessage(message);
        progressDialog.build().show();
    }

    public static void dismissProgress() {
        if (dialogs == null) {
            dialogs = GDXDialogsSystem.install();
        }

        // Calling this with no progress dialog open does nothing, and repeated calls are harmless.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void showTextPrompt(String title, String message, TextPromptListener listener) {
        if (dialogs == null) {
            dialogs = GDXDialogsSystem.install();
        }

        GDXTextPrompt gt = dialogs.newDialog(GDXTextPrompt.class);
        gt.setTitle(title);
        gt.setMessage(message);
        // The button labels come from the shared PurchaseStrings values, not from the caller.
        gt.setCancelButtonLabel(PurchaseStrings.cancelLabel);
        gt.setConfirmButtonLabel(PurchaseStrings.confirmLabel);
        gt.setTextPromptListener(listener);

        gt.build().show();
    }
}
