package de.tomgrill.gdxdialogs.core.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

import de.tomgrill.gdxdialogs.core.listener.ButtonClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for gdx-dialogs' GDXButtonDialog (see GDXDialogs): an Android alert with up to three buttons.
 */
public class GDXButtonDialog {

    private CharSequence title;
    private CharSequence message;
    private ButtonClickListener listener;
    private final List<CharSequence> buttons = new ArrayList<CharSequence>();

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    public void addButton(CharSequence label) {
        buttons.add(label);
    }

    public GDXButtonDialog build() {
        return this;
    }

    public void show() {
        final Activity activity = (Activity) Gdx.app;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
                for (int i = 0; i < buttons.size(); i++) {
                    final int index = i;
                    DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.click(index);
                            }
                        }
                    };
                    // Buttons 0, 1 and 2 become the positive, negative and neutral buttons. Any
                    // later button also goes to the neutral slot and replaces the label shown
                    // there, while gdx-dialogs refuses a fourth button.
                    if (i == 0) {
                        builder.setPositiveButton(buttons.get(i), onClick);
                    } else if (i == 1) {
                        builder.setNegativeButton(buttons.get(i), onClick);
                    } else {
                        builder.setNeutralButton(buttons.get(i), onClick);
                    }
                }
                builder.show();
            }
        });
    }
}
