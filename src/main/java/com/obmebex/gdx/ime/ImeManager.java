/*
 * Single shared manager that opens input for a TextFieldEntity and remembers which field is the
 * current target. Input type 0 opens the platform text dialog, and type 1 places a shared
 * on-screen number keypad in the field's world. hideInput clears the target and takes the keypad
 * out of its world.
 */
package com.obmebex.gdx.ime;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.obmebex.gdx.widget.TextFieldEntity;

import java.lang.ref.WeakReference;

/**
 * 输入框管理
 */
public class ImeManager {

    public static final int TYPE_SYSTEM = 0;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_NUMBER = 1;

    private static ImeManager instance;

    /**
     * The keypad is held weakly, so once no world holds it, it can be collected and showInput
     * builds a new one.
     */
    private WeakReference<NumberInputMethod> imeRef;

    private TextFieldEntity target;

    public static ImeManager getInstance() {
        if (instance == null) {
            instance = new ImeManager();
        }
        return instance;
    }

    /**
     * 显示输入窗口
     */
    public void showInput(final TextFieldEntity textFieldEntity, Vector2 position) {
        target = textFieldEntity;
        if (textFieldEntity.getInputType() == TYPE_SYSTEM) {
            // The dialog has an empty title, the current text prefilled and the field's hint; both
            // outcomes end with finishInput, but only a confirmed input replaces the text.
            Gdx.input.getTextInput(new Input.TextInputListener() {
                @Override
                public void input(String text) {
                    textFieldEntity.setText(text);
                    textFieldEntity.finishInput();
                }

                @Override
                public void canceled() {
                    textFieldEntity.finishInput();
                }
            }, "", textFieldEntity.getText(), textFieldEntity.getHint());
        } else if (textFieldEntity.getInputType() == TYPE_NUMBER) {
            NumberInputMethod ime;
            if (imeRef == null || imeRef.get() == null) {
                ime = new NumberInputMethod();
                imeRef = new WeakReference<NumberInputMethod>(ime);
            } else {
                ime = imeRef.get();
            }
            ime.attachTo(textFieldEntity);
            // attachTo may already have added the keypad when it switched worlds, so this check
            // prevents a second add.
            if (!textFieldEntity.getWorld().getAllEntities().contains(ime)) {
                textFieldEntity.getWorld().addEntity(ime);
            }
            ime.setPosition(position);

        }
    }

    /**
     * 隐藏输入框
     */
    public void hideInput() {
        target = null;
        if (imeRef != null && imeRef.get() != null) {
            NumberInputMethod ime = imeRef.get();
            if (ime.getWorld() != null) {
                ime.getWorld().removeEntity(ime);
            }
        }
    }

    /**
     * 当前绑定的对象
     */
    public TextFieldEntity getTarget() {
        return target;
    }

}
