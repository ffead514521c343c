/*
 * Builds the contact dialog screen. On entry the frame and a cancel button go into one EntitySet,
 * so they move as a block, and clicking cancel dismisses the dialog through UiDialogContactGame.
 * The show animation raises the block from below the screen while the dimmer rises to SHOW_SCALE,
 * both over SHOW_DURATION.
 */
package com.obmebex.lib.gdx.core.ui.dialog.contact;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;

import com.obmebex.gdx.config.BuildConfig;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntitySet;
import com.obmebex.gdx.animation.tween.TweenListener;
import com.obmebex.gdx.animation.tween.entity.MoveTween;
import com.obmebex.gdx.touch.listener.ClickListener;
import com.obmebex.gdx.touch.effect.SoundTouchEffect;
import com.obmebex.gdx.widget.ButtonEntity;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.dialog.DialogWorld;

public class UiDialogContactWorld extends DialogWorld {

    public static final String TAG = "UiDialogContactWorld";

    // 显示效果
    public static final float SHOW_SCALE = .8f;

    public static final float SHOW_DURATION = .75f;

    // 隐藏效果
    public static final float HIDE_SCALE = .25f;

    private UiDialogContactGame contactGame;

    private EntitySet dialogEntities;

    public UiDialogContactWorld(DialogAsset asset) {
        super(asset, BuildConfig.DESIGN_WIDTH, BuildConfig.DESIGN_HEIGHT);
        // The cast requires this world to be created for a UiDialogContactGame.
        contactGame = (UiDialogContactGame) game;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // A new set on each entry, filled from the laid-out "frame" entity and then the cancel
        // button.
        dialogEntities = new EntitySet();

        dialogEntities.add(getEntity("frame"));

        initCancelButton();
    }

    @Override
    public void playShowAnimation() {
        prepareShow();

        setDimValue(0);

        // Saves the laid-out Y and starts the group one full height below zero; for a height of
        // 300 it starts at -300 and moves back over 0.75 s.
        float showY = dialogEntities.getY();
        dialogEntities.setY(-dialogEntities.getHeight());
        new MoveTween(dialogEntities).moveTo(dialogEntities.getX(), showY).setDuration(SHOW_DURATION).setCallback(new TweenListener() {
            @Override
            public void onEvent(int type, BaseTween<?> tween) {
            }
        }).play();

        // The dimmer goes from 0 to 0.8 in the same 0.75 s.
        Tween.to(dimmer, 1, SHOW_DURATION).target(SHOW_SCALE).start(getTweenManager());
    }

    public void initCancelButton() {
        ButtonEntity btnCancel = (ButtonEntity) getEntity("cancel");

        btnCancel.setPressEffect(0.8f, 0.2f);
        // The click sound is attached before the dismiss listener.
        btnCancel.addTouchListener(new SoundTouchEffect(null, radAsset.getSound("click")));

        btnCancel.addTouchListener(new ClickListener() {
            @Override
            public void onClick(Entity entity) {
                contactGame.dismiss();
            }
        });

        dialogEntities.add(btnCancel);
    }

}
