/*
 * Builds the download progress dialog: a board with loading and waiting images, a progress bar, a
 * numeric label followed by a "%" label, and a cancel button, all grouped in contentEntities.
 * onEnter creates them with the group at display index 1 and the cancel button transparent.
 * playShowAnimation switches the group to index 0, slides it up from below, and when the slide
 * ends dims the background and fades the button in. updateProgress is called from
 * UiDialogDownloadGame.onProgress and hands the label and bar update to the render thread.
 */
package com.obmebex.lib.gdx.core.ui.dialog.download;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.obmebex.gdx.config.BuildConfig;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntitySet;
import com.obmebex.gdx.text2.BitmapTextEntity;
import com.obmebex.gdx.text2.FontCache;
import com.obmebex.gdx.touch.listener.ClickListener;
import com.obmebex.gdx.tween.animation.EntityAnimation;
import com.obmebex.gdx.tween.animation.SlideAnimation;
import com.obmebex.gdx.tween.accessor.EntityAccessor;
import com.obmebex.gdx.widget.ButtonEntity;
import com.obmebex.gdx.widget.ProgressBar;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.dialog.DialogWorld;

import java.util.Locale;

public class UiDialogDownloadWorld extends DialogWorld {

    public static final String TAG = "UiDialogDownloadWorld";

    public static final float PROGRESS_OVERLAY_ALPHA = 0.6f;
    public static final float FULL_ALPHA = 1.0f;

    public ButtonEntity cancelButton;

    public ProgressBar progressBar;

    public EntitySet contentEntities;

    public BitmapTextEntity progressValueLabel;

    /**
     * Field initializers run after the super constructor, so getGame() is read then; the cast
     * requires a UiDialogDownloadGame.
     */
    protected UiDialogDownloadGame downloadGame = (UiDialogDownloadGame) getGame();

    public UiDialogDownloadWorld(DialogAsset asset) {
        super(asset, BuildConfig.DESIGN_WIDTH, BuildConfig.DESIGN_HEIGHT);
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // 取消按钮
        cancelButton = (ButtonEntity) getEntity("button_cancel");
        // Starts invisible, and fades to alpha 1 only when the show slide completes.
        cancelButton.setAlpha(0);
        cancelButton.addTouchListener(new ClickListener() {
            @Override
            public void onClick(Entity entity) {
                // The pulse starts and the dismiss follows at once, without waiting for the pulse.
                playButtonAnimation("button_cancel");
                downloadGame.dismiss();
            }
        });

        // 进度条
        progressBar = new ProgressBar(getEntity("progress_position").getX(), getEntity("progress_position").getY(), asset.getRegion("progress_container"),
                asset.getRegion("progress_bar"), null);
        // The bar sits at the "progress_position" marker and is centred on its Y, with padding 12
        // and width 388.
        progressBar.setCenterY(getEntity("progress_position").getCenterY());
        progressBar.setPadding(12);
        progressBar.setWidth(388);
        addEntity(progressBar);

        // 进度值显示
        FontCache font = asset.loadFont("shared/font/century_gothic.ttf");
        // The glyph set covers digits, '.', '-' and '%', enough for the values updateProgress
        // writes.
        String characterSet = "0123456789.-%";
        BitmapFont bitmapFont = font.getFont(characterSet, 42, Color.WHITE);

        // This initial text only sets the label's width for placing the "%" label; the placeholder
        // replaces it afterwards.
        progressValueLabel = new BitmapTextEntity("00.00", bitmapFont);
        progressValueLabel.setX(progressBar.getRight() + 20.0f);
        progressValueLabel.setCenterY(progressBar.getCenterY());
        addEntity(progressValueLabel);

        BitmapTextEntity percentLabel = new BitmapTextEntity("%", bitmapFont);
        // The value starts 20 px to the right of the bar; the % follows a five-character value on
        // the same line.
        percentLabel.setPosition(progressValueLabel.getRight(), progressValueLabel.getY());
        addEntity(percentLabel);

        // 初始占位文字
        progressValueLabel.setText("- - -");

        // 整个内容对话框
        contentEntities = new EntitySet(getEntity("board"), getEntity("loading"), getEntity("waiting"), progressBar, progressValueLabel, percentLabel, cancelButton);
        // Index 1 while waiting; playShowAnimation switches it to 0.
        contentEntities.setDisplayIndex(1);
    }

    @Override
    public void playShowAnimation() {
        prepareShow();

        setDimValue(0);

        showButton("button_cancel");

        contentEntities.setDisplayIndex(0);

        // Starts one full height below zero and slides by destY - srcY; with a resting Y of 200
        // and a height of 500 that is a 700 px slide over 0.75 s.
        float srcY = contentEntities.getHeight() * -1.0f;
        float destY = contentEntities.getY();

        contentEntities.setY(srcY);

        EntityAnimation slideAnimation = new SlideAnimation(destY - srcY, 30, 0.15f).setDuration(0.75f);
        BaseTween<?> tween = contentEntities.play(slideAnimation);

        tween.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                // The tween engine fires a callback on completion by default, so this runs after
                // the slide: it dims toward 0.6 and fades the cancel button to alpha 1 over 0.2 s.
                tweenDimValue(PROGRESS_OVERLAY_ALPHA, 1);

                Timeline tween = Timeline.createParallel();

                tween.push(Tween.to(cancelButton, EntityAccessor.ALPHA, 0.2f).target(1));

                tween.start(getTweenManager());
            }
        });
    }

    /** Shows the named button. */
    private void showButton(String name) {
        getEntity(name).setVisibility(0);
    }

    /** A short press pulse on the named button. */
    private void playButtonAnimation(String name) {
        // Scales to 0.9 in 0.1 s and yoyos back once, returning to the prior scale after 0.2 s.
        Tween.to(getEntity(name), EntityAccessor.SCALE, 0.1f).target(0.9f).repeatYoyo(1, 0).start(getTweenManager());
    }

    public void updateProgress(final float overallProgress) {
        // 在渲染线程中更新界面
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // 百分比
                if (overallProgress >= 1.0f) {
                    progressValueLabel.setText("100");
                } else {
                    progressValueLabel.setText(String.format(Locale.US, "%.2f", overallProgress * 100));
                }

                // Re-centred after each text change so the label stays level with the bar.
                progressValueLabel.setCenterY(progressBar.getCenterY());

                // 进度条
                progressBar.setProgress(overallProgress, 1.0f, 0.1f);
            }
        });
    }
}
