/*
 * Encodes text by writing each upper-case letter as its lower-case form in braces and each space
 * character as an underscore; decodeText undoes both, braces first. Example: "Hello World" encodes
 * to "{h}ello_{w}orld" and decodes back to "Hello World".
 */
package com.obmebex.gdx.text;

import com.badlogic.gdx.utils.StringBuilder;

public class TextCodec {

    /**
     * 按照已编码的文本，返回第一个字母
     */
    public static String decodeFirstLetter(String text) {
        String decodedText = decodeText(text).toLowerCase();
        // Lower-cases the decoded text and returns its first character, or null for an empty
        // result; "{h}ello" gives "h".
        return decodedText.length() > 0 ? decodedText.substring(0, 1) : null;
    }

    /**
     * 转换为花括号后的文本
     * 适用于 大写变小写，且前面加花括号
     */
    public static String encodeText(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (Character.isUpperCase(c)) {
                sb.append("{");
                sb.append(Character.toLowerCase(c));
                sb.append("}");
            } else if (Character.isSpaceChar(c)) {
                sb.append("_");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 按照已编码的文本
     */
    public static String decodeText(String text) {
        text = unescapeBraces(text);
        // Underscores already in the input also decode to spaces, since they look the same as
        // encoded spaces.
        text = underscoresToSpaces(text);
        return text;
    }

    /**
     * 通过花括号转回文本，适用于 小写变大写
     */
    public static String unescapeBraces(String text) {
        // A '{' with no '}' after it ends the loop and stays in the text.
        while (text.contains("{") && text.indexOf("}", text.indexOf("{")) > -1) {
            int open = text.indexOf("{");
            int close = text.indexOf("}", open);
            // The text between the first '{' and the first '}' after it is upper-cased and the
            // braces are dropped. The loop repeats until no pair is left.
            String inner = text.substring(open + 1, close).toUpperCase();
            text = text.substring(0, open) + inner + text.substring(close + 1);
        }
        return text;
    }

    /**
     * 取代下划线为空格
     */
    public static String underscoresToSpaces(String text) {
        return text.replace("_", " ");
    }

}
