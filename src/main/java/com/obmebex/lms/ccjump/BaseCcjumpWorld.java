package com.obmebex.lms.ccjump;

import com.obmebex.gdx.config.BuildConfig;
import com.obmebex.gdx.jade.JadeAsset;
import com.obmebex.lib.gdx.core.entity.pause.PauseButton;
import com.obmebex.lib.gdx.core.rad.RadWorld;
import com.obmebex.lib.gdx.core.ui.dialog.pause.UiDialogPauseGame;

/**
 * Base world of the ccjump games (design size 1200x800). The ui screens keep the back button; the
 * game world ("object." games) gets a pause button in its place.
 */
public class BaseCcjumpWorld extends RadWorld {

    /** Opens the pause dialog; null on the ui screens. */
    protected PauseButton pauseButton;

    public BaseCcjumpWorld(JadeAsset asset) {
        super(asset, BuildConfig.DESIGN_WIDTH, BuildConfig.DESIGN_HEIGHT);
    }

    /** The room beside the design area, which corner buttons are pushed into. */
    public float getMarginX() {
        return getOffsetX();
    }

    public float getMarginY() {
        return getOffsetY();
    }

    @Override
    protected void addBackButton() {
        if (!radGame.getGameId().startsWith("object.")) {
            super.addBackButton();
            return;
        }
        UiDialogPauseGame pauseGame = UiDialogPauseGame.getInstance();
        pauseButton = new PauseButton(radAsset.loadAtlasRegion(radAsset.uiBaseDir + "/static.txt", "pause"),
                radAsset.loadAtlasRegion(radAsset.uiBaseDir + "/static.txt", "continue"), pauseGame, this);
        pauseButton.setPosition(MARGIN_X, MARGIN_Y);
        getRootLayer().addEntity(pauseButton);

        // Replay starts this game over; resume and home need nothing more than the dialog does.
        pauseGame.setDialogCallback(new UiDialogPauseGame.PauseCallback() {
            @Override
            public void onHome() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onReplay() {
                game.reset();
            }
        });
    }
}
