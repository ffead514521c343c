/*
 * A sprite button that swaps between a pause image and a continue image and opens the pause
 * dialog. A tap plays the shared click sound through the world. Half a second later, through the
 * world's delayed runner, it switches to the continue image and shows the dialog. The dialog's
 * dismiss callback, registered in the constructor, puts the pause image back. showPauseDialog can
 * also be called directly, and showPauseIcon or showContinueIcon set the image without touching
 * the dialog.
 */
package com.obmebex.lib.gdx.core.entity.pause;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.game.GameLauncher;
import com.obmebex.gdx.jade.JadeWorld;
import com.obmebex.gdx.touch.effect.ScaleTouchEffect;
import com.obmebex.gdx.touch.listener.TapListener;
import com.obmebex.lib.gdx.core.dialog.DialogGame;
import com.obmebex.lib.gdx.core.rad.RadWorld;
import com.obmebex.lib.gdx.core.ui.dialog.pause.UiDialogPauseGame;

public class PauseButton extends SpriteEntity {

    private TextureRegion regionPause;
    private TextureRegion regionContinue;
    private JadeWorld world;

    private UiDialogPauseGame pauseGame;

    public PauseButton(final TextureRegion regionPause, final TextureRegion regionContinue,
                       UiDialogPauseGame pauseGame, final RadWorld world) {
        super(regionPause);
        this.regionPause = regionPause;
        this.regionContinue = regionContinue;
        this.world = world;
        this.pauseGame = pauseGame;
        addTouchListener(new ScaleTouchEffect(this, 0.8f, 0.2f).withDelay(0.5f));
        addTouchListener(new TapListener() {
            @Override
            public void onTap(Entity entity) {
                // world here is the final RadWorld parameter, not the JadeWorld field, because
                // playSharedSound is a RadWorld method.
                world.playSharedSound("click_1");
                world.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setRegion(regionContinue);
                        showPauseDialog();
                    }
                }, 0.5f);
            }
        }.setInterval(0.5f));

        // Only this callback restores the pause image after the dialog closes; without it the
        // button would keep showing the continue image.
        pauseGame.setDialogCallback(new DialogGame.DialogCallback() {
            @Override
            public void onDismiss() {
                setRegion(regionPause);
            }
        });
    }

    public void showPauseDialog() {
        // GameLauncher's onShow runs before the dialog is shown.
        GameLauncher.getInstance().onShow();
        pauseGame.show();
    }

    public void showPauseIcon() {
        setRegion(regionPause);
    }

    public void showContinueIcon() {
        setRegion(regionContinue);
    }
}
