/*
 * A text entity that edits its own text. A touch-up on it asks the ImeManager singleton to show
 * input for this field, anchored just below its padded box. Its KeyListener methods then edit the
 * text until Enter or Back calls finishInput. The width and height it reports describe the padded
 * touch box rather than the bare text.
 */
package com.obmebex.gdx.widget;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.obmebex.gdx.entity.Entity;
import com.obmebex.gdx.ime.ImeManager;
import com.obmebex.gdx.text2.FontCache;
import com.obmebex.gdx.text2.TextEntity;
import com.obmebex.gdx.touch.TouchInputHandler;
import com.obmebex.gdx.touch.TouchListener;
import com.obmebex.gdx.touch.key.KeyListener;

/**
 * 输入框：点击时打开输入法（系统输入对话框或数字键盘），接收按键直到输入结束。
 */
public class TextFieldEntity extends TextEntity implements KeyListener {

    private int inputType = ImeManager.TYPE_SYSTEM;
    private String hint = "";
    /**
     * Counted twice in the height (above and below the text) and added once more to the input
     * anchor's y.
     */
    private float padding;
    private float fieldWidth;

    public TextFieldEntity(String text, int size, Color color, FontCache font) {
        super(text, size, color, font);
        addTouchListener(new TouchListener() {
            @Override
            public void onTouch(Entity entity, int action, float x, float y) {
                if (action == TouchInputHandler.TOUCH_UP) {
                    // getHeight already includes 2 * padding. So y = 100, text height 40 and
                    // padding 5 give an anchor y of 100 + 50 + 5 = 155.
                    ImeManager.getInstance().showInput(TextFieldEntity.this,
                            new Vector2(getX(), getY() + getHeight() + padding));
                }
            }
        });
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getHint() {
        return hint;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    /** The field's touchable width; the text itself may be shorter. */
    @Override
    public void setWidth(float width) {
        // Records only fieldWidth and does not call super, so the text's own width stays as the
        // text sets it.
        fieldWidth = width;
    }

    @Override
    public float getWidth() {
        // A field width of 300 with text 120 wide reports 300; once the text grows to 350 it
        // reports 350.
        return Math.max(fieldWidth, super.getWidth());
    }

    @Override
    public float getHeight() {
        return super.getHeight() + 2 * padding;
    }

    /** Ends the input: the input method closes. */
    public void finishInput() {
        // Hides input only when this field is the current target, so finishing a field that no
        // longer has focus leaves another field's input open.
        if (ImeManager.getInstance().getTarget() == this) {
            ImeManager.getInstance().hideInput();
        }
    }

    @Override
    public boolean onKeyDown(int keycode) {
        // Removes the last character, and is consumed even when the text is already empty.
        if (keycode == Input.Keys.DEL) {
            if (getText().length() > 0) {
                setText(getText().substring(0, getText().length() - 1));
            }
            return true;
        }
        if (keycode == Input.Keys.ENTER || keycode == Input.Keys.BACK) {
            finishInput();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keycode) {
        return false;
    }

    @Override
    public boolean onKeyTyped(char character) {
        // Characters below space (control characters) are not appended and are reported as
        // unhandled; deletion and Enter come through onKeyDown instead.
        if (character >= ' ') {
            setText(getText() + character);
            return true;
        }
        return false;
    }
}
