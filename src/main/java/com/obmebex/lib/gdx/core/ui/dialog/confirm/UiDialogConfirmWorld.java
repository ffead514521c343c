/*
 * Builds and animates the confirmation dialog screen. On entry it gathers the board, both buttons
 * and a wrapped message text into one EntitySet, so they move as a block. The show animation
 * raises the block from below the screen while the dimmer rises to SHOW_SCALE; the hide animation
 * moves it back down and fades the dimmer out. The message is read from UiDialogConfirmGame once
 * in onEnter, and the callback is read on each confirm click.
 */
package com.obmebex.lib.gdx.core.ui.dialog.confirm;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.Color;
import com.obmebex.gdx.config.BuildConfig;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntitySet;
import com.obmebex.gdx.animation.tween.TweenListener;
import com.obmebex.gdx.animation.tween.entity.MoveTween;
import com.obmebex.gdx.text2.TextEntity;
import com.obmebex.gdx.touch.listener.ClickListener;
import com.obmebex.gdx.touch.effect.SoundTouchEffect;
import com.obmebex.gdx.widget.ButtonEntity;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.dialog.DialogWorld;

public class UiDialogConfirmWorld extends DialogWorld {

    public static final String TAG = "UiDialogConfirmWorld";

    // 显示效果
    public static final float SHOW_SCALE = .8f;
    public static final float SHOW_DURATION = .75f;

    // 隐藏效果
    public static final float HIDE_SCALE = .25f;

    /**
     * Cast from the inherited game field, so this world must be created for a UiDialogConfirmGame
     * or the cast throws ClassCastException.
     */
    private UiDialogConfirmGame confirmGame;

    /**
     * Rebuilt in onEnter; every entity in it moves together in the show and hide tweens.
     */
    private EntitySet dialogEntities;

    public UiDialogConfirmWorld(DialogAsset asset) {
        super(asset, BuildConfig.DESIGN_WIDTH, BuildConfig.DESIGN_HEIGHT);
        confirmGame = (UiDialogConfirmGame) game;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // A fresh set on each entry, so entities from an earlier entry are not moved again.
        dialogEntities = new EntitySet();

        dialogEntities.add(getEntity("board"));

        // Must come after the set is created, because each init method appends its entities to
        // dialogEntities.
        initConfirmButton();
        initCancelButton();
        initMessageText();
    }

    @Override
    public void playShowAnimation() {
        prepareShow();

        setDimValue(0);

        // The current Y is the laid-out resting spot; the group starts one full height below zero
        // and slides back up, so a height of 400 starts it at -400.
        float showY = dialogEntities.getY();
        dialogEntities.setY(-dialogEntities.getHeight());
        new MoveTween(dialogEntities).moveTo(dialogEntities.getX(), showY).setDuration(SHOW_DURATION).setCallback(new TweenListener() {
            @Override
            public void onEvent(int type, BaseTween<?> tween) {
            }
        }).play();

        // The dimmer goes from 0 to 0.8 over the same 0.75 s, in step with the slide.
        Tween.to(dimmer, 1, SHOW_DURATION).target(SHOW_SCALE).start(getTweenManager());
    }

    public void initConfirmButton() {
        ButtonEntity btnConfirm = (ButtonEntity) getEntity("confirm");

        btnConfirm.setPressEffect(0.8f, 0.2f);
        // The click sound listener is added before the click action, so both fire on the same
        // button.
        btnConfirm.addTouchListener(new SoundTouchEffect(null, radAsset.getSound("click")));

        btnConfirm.addTouchListener(new ClickListener() {
            @Override
            public void onClick(Entity entity) {
                // 确定回调
                confirmGame.getCallback().onConfirm();
                confirmGame.dismiss();
            }
        });

        dialogEntities.add(btnConfirm);
    }

    public void initCancelButton() {
        ButtonEntity btnCancel = (ButtonEntity) getEntity("cancel");

        btnCancel.setPressEffect(0.8f, 0.2f);
        btnCancel.addTouchListener(new SoundTouchEffect(null, radAsset.getSound("click")));

        btnCancel.addTouchListener(new ClickListener() {
            @Override
            public void onClick(Entity entity) {
                // 取消时不会触发回调
                confirmGame.dismiss();
            }
        });

        dialogEntities.add(btnCancel);
    }

    public void initMessageText() {
        // Size 40, white; the message is copied into the entity here only, so a later setMessage
        // does not change an open dialog.
        TextEntity textEntity = new TextEntity(confirmGame.getMessage(), 40, Color.WHITE, asset.loadFont("shared/font/source_han_sans_regular.ttf"));

        textEntity.setWrapWidth(500);
        // Design coordinates shifted by the world's offsets, with the text wrapping at 500 wide.
        textEntity.setPosition(600 + getOffsetX(), 330 + getOffsetY());
        textEntity.setZOrder(100);

        addEntity(textEntity);

        dialogEntities.add(textEntity);
    }

    public void playHideAnimation() {
        // The group slides to minus its height over HIDE_SCALE (0.25 s) while the dimmer fades to
        // 0; the move's listener calls dismiss on any event it gets.
        new MoveTween(dialogEntities).moveTo(dialogEntities.getX(), -dialogEntities.getHeight()).setDuration(HIDE_SCALE).setCallback(new TweenListener() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                confirmGame.dismiss();
            }
        }).play();

        Tween.to(dimmer, 1, HIDE_SCALE).target(0).start(getTweenManager());
    }

}
