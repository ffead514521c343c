/*
 * Provides an on-screen number keypad, shown as one entity group inside a field's world. attachTo
 * binds it to a TextFieldEntity, and when the field lives in another world it moves the keypad
 * there and rebuilds its background and twelve buttons from that world's assets. The buttons read
 * the bound field when clicked: digits append, backspace removes the last character and confirm
 * calls finishInput.
 */
package com.obmebex.gdx.ime;

import com.badlogic.gdx.math.Vector2;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.entity.SpriteEntity;
import com.obmebex.gdx.jade.JadeAsset;
import com.obmebex.gdx.jade.JadeWorld;
import com.obmebex.gdx.touch.listener.ClickListener;
import com.obmebex.gdx.widget.ButtonEntity;
import com.obmebex.gdx.widget.FrameLayout;
import com.obmebex.gdx.widget.TextFieldEntity;

/**
 * 数字输入法
 */
public class NumberInputMethod extends FrameLayout {

    static final float INIT_X = 29;
    static final float INIT_Y = 12;
    static final float OFFSET_X = 107;
    static final float OFFSET_Y = 91;
    static final float TOUCH_PADDING = 10;
    /**
     * The array index equals the digit. From the constants, 1, 2 and 3 sit at y=12 with x=29, 136
     * and 243, 4 to 6 at y=103, 7 to 9 at y=194, and 0 at (136,285) in the bottom row.
     */
    static final Vector2[] NUMBER_BUTTON_POSITIONS = {new Vector2(INIT_X + OFFSET_X, INIT_Y + OFFSET_Y * 3), new Vector2(INIT_X, INIT_Y), new Vector2(INIT_X + OFFSET_X, INIT_Y), new Vector2(INIT_X + 2 * OFFSET_X, INIT_Y), new Vector2(INIT_X, INIT_Y + OFFSET_Y), new Vector2(INIT_X + OFFSET_X, INIT_Y + OFFSET_Y), new Vector2(INIT_X + 2 * OFFSET_X, INIT_Y + OFFSET_Y), new Vector2(INIT_X, INIT_Y + 2 * OFFSET_Y), new Vector2(INIT_X + OFFSET_X, INIT_Y + 2 * OFFSET_Y), new Vector2(INIT_X + 2 * OFFSET_X, INIT_Y + 2 * OFFSET_Y)};
    /**
     * Bottom row, left column: (29,285).
     */
    static final Vector2 CONFIRM_BUTTON_POSITION = new Vector2(INIT_X, INIT_Y + OFFSET_Y * 3);
    /**
     * Bottom row, shifted 25 left of the third column: 29+214-25 = 218, giving (218,285).
     */
    static final Vector2 BACKSPACE_BUTTON_POSITION = new Vector2(INIT_X + OFFSET_X * 2 - 25, INIT_Y + OFFSET_Y * 3);
    public static final int NUMBER_BUTTONS = 10;

    private TextFieldEntity mTextFieldEntity;

    private SpriteEntity background;

    private ButtonEntity[] btnNumbers;

    private ButtonEntity btnConfirm;

    private ButtonEntity btnBackspace;


    private JadeWorld world;
    private JadeAsset asset;

    /**
     * 绑定输入框，显示背景
     */
    public void attachTo(TextFieldEntity textFieldEntity) {
        // A null field is ignored and the current binding is kept.
        if (textFieldEntity != null) {

            // 当前物品输入未结束，就触发新物品。淘汰旧物品
            if (mTextFieldEntity != null && mTextFieldEntity != textFieldEntity) {
                // The earlier field is told to finish before the keypad switches to the new field;
                // the same field tapped again stays the input target.
                mTextFieldEntity.finishInput();
            }

            // 加入到新物品世界
            mTextFieldEntity = textFieldEntity;
            // Rebuilding happens only when the world changes; attaching another field in the same
            // world keeps the existing buttons, which still serve it because their listeners read
            // mTextFieldEntity at click time.
            if (getWorld() == null || getWorld() != textFieldEntity.getWorld()) {

                if (getWorld() != null) {
                    getWorld().removeEntity(this);
                }

                setWorld(textFieldEntity.getWorld());

                textFieldEntity.getWorld().addEntity(this);
                // world and asset are cached here because the build methods below load their
                // images through asset, so they must run after this.
                world = (JadeWorld) getWorld();
                asset = world.getAsset();

                // The keys built for the earlier world are dropped before the new ones are built.
                clearChildren();
                buildBackground();
                buildNumberButtons();
                buildBackspaceButton();
                buildConfirmButton();

            }
        }
    }

    private void buildBackground() {
        background = new SpriteEntity(asset.loadTextureRegion("core/ui/ime/number/frame.png"));
        addChild(background);
    }

    private void buildNumberButtons() {
        btnNumbers = new ButtonEntity[NUMBER_BUTTONS];
        for (int i = 0; i < btnNumbers.length; i++) {
            btnNumbers[i] = new ButtonEntity(asset.loadAtlasRegion("core/ui/ime/number/static.txt", "button" + i));
            btnNumbers[i].setPressDuration(0.05f);
            btnNumbers[i].setClickAlpha(0.5f);
            btnNumbers[i].setTouchPadding(TOUCH_PADDING);
            // The digit stored as user data is what onClick appends.
            btnNumbers[i].setUserData(i);
            btnNumbers[i].setX(NUMBER_BUTTON_POSITIONS[i].x);
            btnNumbers[i].setY(NUMBER_BUTTON_POSITIONS[i].y);
            btnNumbers[i].addTouchListener(new ClickListener() {
                @Override
                public void onClick(Entity entity) {
                    String text = mTextFieldEntity.getText();
                    // String concatenation with the Integer user data: text "12" and button 3 give
                    // "123".
                    text += entity.getUserData();
                    mTextFieldEntity.setText(text);
                }
            });
            addChild(btnNumbers[i]);
        }
    }

    private void buildBackspaceButton() {
        btnBackspace = new ButtonEntity(asset.loadAtlasRegion("core/ui/ime/number/static.txt", "delete"));
        btnBackspace.setPressDuration(0.05f);
        btnBackspace.setClickAlpha(0.5f);
        btnBackspace.setTouchPadding(TOUCH_PADDING);
        btnBackspace.setX(BACKSPACE_BUTTON_POSITION.x);
        btnBackspace.setY(BACKSPACE_BUTTON_POSITION.y);
        addChild(btnBackspace);

        btnBackspace.addTouchListener(new ClickListener() {
            @Override
            public void onClick(Entity entity) {
                String text = mTextFieldEntity.getText();
                // An empty field is left unchanged.
                if (text.length() > 0) {
                    text = text.substring(0, text.length() - 1);
                    mTextFieldEntity.setText(text);
                }
            }
        });
    }

    private void buildConfirmButton() {
        btnConfirm = new ButtonEntity(asset.loadAtlasRegion("core/ui/ime/number/static.txt", "confirm"));
        btnConfirm.setPressDuration(0.05f);
        btnConfirm.setClickAlpha(0.5f);
        btnConfirm.setTouchPadding(TOUCH_PADDING);
        btnConfirm.setX(CONFIRM_BUTTON_POSITION.x);
        btnConfirm.setY(CONFIRM_BUTTON_POSITION.y);
        addChild(btnConfirm);

        btnConfirm.addTouchListener(new ClickListener() {
            @Override
            public void onClick(Entity entity) {
                mTextFieldEntity.finishInput();
            }
        });
    }

}
