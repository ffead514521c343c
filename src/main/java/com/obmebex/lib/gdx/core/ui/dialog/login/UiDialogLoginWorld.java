/*
 * Builds and animates the login dialog. On enter it places an optional title, user name and
 * password labels and fields, a confirm button and a close button at named marker entities from
 * the layout, and groups them all with the frame in frameSet. On show, frameSet slides up from
 * below while the dim rises. Confirm hands both field texts to the game's callback; close
 * dismisses the game, then notifies the callback.
 */
package com.obmebex.lib.gdx.core.ui.dialog.login;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.graphics.Color;
import com.obmebex.gdx.animation.tween.TweenListener;
import com.obmebex.gdx.animation.tween.entity.MoveTween;
import com.obmebex.gdx.config.BuildConfig;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.EntitySet;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.text2.TextEntity;
import com.obmebex.gdx.touch.effect.ScaleTouchEffect;
import com.obmebex.gdx.touch.effect.SoundTouchEffect;
import com.obmebex.gdx.touch.listener.TapListener;
import com.obmebex.gdx.widget.ButtonEntity;
import com.obmebex.gdx.widget.TextFieldEntity;
import com.obmebex.lib.gdx.core.dialog.DialogAsset;
import com.obmebex.lib.gdx.core.dialog.DialogWorld;

public class UiDialogLoginWorld extends DialogWorld {

    public static final String TAG = "UiDialogLoginWorld";

    public static final float CLOSE_SCALE = 0.8f;

    public static final float SLIDE_DURATION = 0.75f;
    public static final float FADE_DURATION = 0.25f;

    private UiDialogLoginGame loginGame;

    /* 边框 */
    private EntitySet frameSet;

    /* 输入框 */
    private TextFieldEntity fieldId;

    /* 输入框 */
    private TextFieldEntity fieldPassword;

    private String defaultId = "demo_user";
    private String defaultPassword = "PASSWORD_PLACEHOLDER";

    /**
     * The inherited game is cast to UiDialogLoginGame, so this world must be built for that game;
     * any other game type throws ClassCastException here.
     */
    public UiDialogLoginWorld(DialogAsset asset) {
        super(asset, BuildConfig.DESIGN_WIDTH, BuildConfig.DESIGN_HEIGHT);
        this.loginGame = (UiDialogLoginGame)game;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // frameSet must exist before the three calls below, since each adds its entities to it so
        // they move with the frame.
        frameSet = new EntitySet(findEntity("frame"));

        addFields();
        addConfirmButton();
        setupCloseButton(loginGame.isCancelable());
    }

    /* 展示动画 */
    @Override
    public void onShow() {
        super.onShow();

        setDimValue(0);

        // The laid-out Y is saved as the target and the group is moved to minus its height; e.g. a
        // 500-high frame at y 100 starts at -500 and moves 600 units up over 0.75 s.
        float showY = frameSet.getY();
        frameSet.setY(- frameSet.getHeight());
        new MoveTween(frameSet)
                .moveTo(frameSet.getX(), showY)
                .setDuration(SLIDE_DURATION)
                .setCallback(new TweenListener() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                    }
                }).play();

        // The dim, reset to 0 above, is tweened toward 0.8 over the same 0.75 s as the slide, so
        // both finish together.
        Tween.to(dimmer, 1, SLIDE_DURATION).target(CLOSE_SCALE).start(getTweenManager());
    }

    public TextFieldEntity getFieldId() {
        return fieldId;
    }

    public TextFieldEntity getFieldPassword() {
        return fieldPassword;
    }

    /* 添加确认按钮 */
    private void addConfirmButton() {
        ButtonEntity btnConfirm = new ButtonEntity(asset.getTextureRegion("confirm"), asset.getTextureRegion("confirm_hot"));
        btnConfirm.setPressDuration(0.2f);
        btnConfirm.setReleaseDuration(0.2f);
        btnConfirm.placeAt(findEntity("pos_confirm").getPosition());
        btnConfirm.addTouchListener(new SoundTouchEffect(null, radAsset.getSound("click")));
        btnConfirm.addTouchListener(new TapListener() {
            @Override
            public void onTap(Entity entity) {
                // submit runs 0.1 s after the tap through runDelayed, not inside the touch handler
                // itself.
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        submit();
                    }
                }, 0.1f);
            }
        });
        addEntity(btnConfirm);
        frameSet.add(btnConfirm);
    }

    private void addFields() {
        // The title label is created only when a title was set on the game; with null, nothing is
        // added at the label_title marker.
        if (loginGame.getTitle() != null) {
            TextEntity lblTitle = new TextEntity(
                    loginGame.getTitle(),
                    32,
                    Color.BLACK,
                    asset.loadFont("shared/font/source_han_sans_regular.ttf"));
            // The title is centered on its marker, while the labels and fields below use their
            // marker's X as the left edge and its Y as the vertical center.
            lblTitle.setCenterX(findEntity("label_title").getX());
            lblTitle.setCenterY(findEntity("label_title").getY());
            addEntity(lblTitle);
            frameSet.add(lblTitle);
        }

        TextEntity lblId = new TextEntity("用户名", 32, Color.BLACK, asset.loadFont("shared/font/source_han_sans_regular.ttf"));
        lblId.setX(findEntity("label_id").getX());
        lblId.setCenterY(findEntity("label_id").getY());
        addEntity(lblId);
        TextEntity lblPassword = new TextEntity("密码", 32, Color.BLACK, asset.loadFont("shared/font/source_han_sans_regular.ttf"));
        lblPassword.setX(findEntity("label_password").getX());
        lblPassword.setCenterY(findEntity("label_password").getY());
        addEntity(lblPassword);
        // Both fields start empty and share font, size, padding and width; their text is read only
        // in submit.
        fieldId = new TextFieldEntity("", 32, Color.BLACK, asset.loadFont("shared/font/source_sans_pro_regular.ttf"));
        fieldId.setPadding(20f);
        fieldId.setWidth(350);
        fieldId.setX(findEntity("field_id").getX());
        fieldId.setCenterY(findEntity("field_id").getY());
        addEntity(fieldId);
        fieldPassword = new TextFieldEntity("", 32, Color.BLACK, asset.loadFont("shared/font/source_sans_pro_regular.ttf"));
        fieldPassword.setPadding(20f);
        fieldPassword.setWidth(350);
        fieldPassword.setX(findEntity("field_password").getX());
        fieldPassword.setCenterY(findEntity("field_password").getY());
        addEntity(fieldPassword);

        frameSet.addAll(new Entity[]{lblId, lblPassword, fieldId, fieldPassword});
    }

    /* 设置关闭按钮 */
    private void setupCloseButton(boolean isCancelable) {
        // The close entity comes from the layout and must be a SpriteEntity; it joins frameSet in
        // both branches, so it slides with the frame either way.
        SpriteEntity btnClose = (SpriteEntity)findEntity("close");

        /* 注册点击事件 */
        if (isCancelable) {
            btnClose.addTouchListener(new SoundTouchEffect(null, radAsset.getSound("click")));
            btnClose.addTouchListener(new ScaleTouchEffect(btnClose, 0.8f, 0.2f));
            btnClose.addTouchListener(new TapListener() {
                @Override
                public void onTap(Entity entity) {
                    cancel();
                }
            });
        }
        else {
            // A non-cancelable dialog gets no touch listeners on the close button, so tapping it
            // does nothing.
            btnClose.setVisibility(1);
        }

        frameSet.add(btnClose);
    }

    private void submit() {
        // Values are passed on as typed, empty strings included. The dialog is not dismissed here,
        // so closing it after confirm is left to the callback.
        String userId = fieldId.getText();
        String userPassword = fieldPassword.getText();

        if (loginGame.getCallback() != null) {
            loginGame.getCallback().onConfirm(userId, userPassword);
        }
    }

    private void cancel() {
        // The dialog is dismissed first and the callback runs after, so onCancel sees a dismiss
        // already requested; with no callback the dialog still closes.
        loginGame.dismiss();

        if (loginGame.getCallback() != null) {
            loginGame.getCallback().onCancel();
        }
    }
}
