/*
 * Plain holder for a text string with its size, integer color and font name, copied field by
 * field.
 */
package com.obmebex.gdx.text2;

import com.obmebex.gdx.util.Copyable;

public class TextAttributes implements Copyable {

    public int size;

    public int color;

    public String font;

    public String text;

    public TextAttributes(){

    }

    public TextAttributes(String text, int size, int color, String font) {
        this.text = text;
        this.size = size;
        this.color = color;
        this.font = font;
    }

    public TextAttributes copy(){
        return new TextAttributes(text, size, color, font);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns a new object from copy(), so the declared CloneNotSupportedException is never
        // thrown.
        return copy();
    }
}
