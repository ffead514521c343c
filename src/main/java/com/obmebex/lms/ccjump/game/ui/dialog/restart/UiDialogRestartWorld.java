/*
 * Runs the restart dialog's screen. It wires the replay and back buttons and the device back key,
 * and fades the dimmer in on start. A click turns input off, plays a sound and runs its action 0.2
 * seconds later. Each action first closes the dialog, then either resets the game underneath or
 * goes back.
 */
package com.obmebex.lms.ccjump.game.ui.dialog.restart;

import aurelienribon.tweenengine.Tween;

import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.touch.handler.BackHandler;
import com.obmebex.gdx.touch.listener.ClickListener;
import com.obmebex.gdx.widget.ButtonEntity;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lms.ccjump.game.ui.dialog.BaseDialogWorld;

public class UiDialogRestartWorld extends BaseDialogWorld {

    public UiDialogRestartWorld(DialogAsset asset) {
        super(asset);
    }

    @Override
    public void init() {
        super.init();

        initButton("replay", new Runnable() {
            @Override
            public void run() {
                close();
                // The game below the dialog starts over.
                GameLauncher.getInstance().getCurrentGame().reset();
            }
        });
        // The back action is kept in a variable so that the back button and the device back key
        // run the same steps.
        final Runnable back = new Runnable() {
            @Override
            public void run() {
                close();
                // The dialog has left the overlays, so this goes back to the grade screen.
                GameLauncher.getInstance().goBack();
            }
        };
        initButton("back", back);
        setBackHandler(new BackHandler() {
            @Override
            public void onBack() {
                // The back key does not pass through the click listener, so it turns input off
                // here itself before running the action.
                disableInput();
                back.run();
            }
        });
    }

    @Override
    public void start() {
        // Dims the game below.
        Tween.to(dimmer, 1, 0.5f).target(0.6f).start(getTweenManager());
    }

    private void initButton(String name, final Runnable action) {
        ButtonEntity button = findEntity(name);
        button.setPressEffect(0.8f, 0.2f);
        button.addTouchListener(new ClickListener() {
            @Override
            public void onClick(Entity entity) {
                // One choice only: input stays off until the dialog is gone.
                disableInput();
                playSharedSound("click_1");
                runDelayed(action, 0.2f);
            }
        });
    }

    private void close() {
        // This mirrors launch, which calls the launcher's onShow and then show: dismiss first,
        // then onHide, so the game underneath is told only once the dialog has gone.
        getDialogGame().dismiss();
        GameLauncher.getInstance().onHide();
    }
}
