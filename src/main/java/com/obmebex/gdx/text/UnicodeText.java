/*
 * Static helpers that classify and escape text: regex checks for a single punctuation character or
 * a digit string, and a pair of methods that write each OTHER_LETTER character as '#' plus its
 * decimal code and read such codes back.
 */
package com.obmebex.gdx.text;

import com.badlogic.gdx.utils.StringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeText {

    /**
     * 是不是符号
     */
    public static boolean isPunctuation(String content) {
        String regEx = "[`~!@#$^&*()=|{}':;',\\[\\].<>/?~！@#￥……&*（）——|{}【】‘；：”“'。，、？]";
        // matches() needs the whole string to fit one bracket class, so only a single character
        // from the set returns true: "!" is true, while "!!" and "" are false. The pattern is
        // compiled on every call.
        Matcher m = Pattern.compile(regEx).matcher(content);
        return m.matches();
    }

    /**
     * 是不是数字
     */
    public static boolean isDigits(String content) {
        // The pattern is anchored at both ends, so the whole string must be ASCII digits; "" and
        // "12a" are false.
        Matcher m = Pattern.compile("^[0-9]+$").matcher(content);
        return m.find();
    }

    /**
     * 其它文字（Unicode 类别 OTHER_LETTER）
     */
    public static boolean isOtherLetter(char c) {
        int unicodeCategory = Character.getType(c);
        return unicodeCategory == Character.OTHER_LETTER;
    }

    /**
     * 将拉丁字母外的文字转为 Unicode
     */
    public static String escapeNonLatin(String content) {
        StringBuilder sb = new StringBuilder();
        char[] chars = content.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (isOtherLetter(c)) {
                // No separator follows the code, so unescapeUnicode splits it by reading at most
                // five digits, enough for any char value (at most 65535).
                sb.append("#" + (int) c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 变成大括号形式
     * 适用于 大写变小写，且前面加花括号
     */
    public static String toBraceNotation(String content) {
        // Produces the same output as TextCodec.encodeText.
        StringBuilder sb = new StringBuilder();
        for (char c : content.toCharArray()) {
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
     * 将 Unicode 转回为拉丁字母外的文字
     */
    public static String unescapeUnicode(String content) {
        try {
            StringBuilder sb = new StringBuilder();
            int start = 0;
            while (content.indexOf("#", start) > -1) {
                int index = content.indexOf("#", start);
                // Reads the decimal code after each '#', up to five digits, as escapeNonLatin
                // writes it without padding. If a parse fails, the whole input is returned
                // unchanged.
                int end = index + 1;
                while (end < content.length() && end < index + 1 + 5 && content.charAt(end) >= '0' && content.charAt(end) <= '9') {
                    end++;
                }
                char c = (char) Integer.parseInt(content.substring(index + 1, end));
                sb.append(content.substring(start, index));
                sb.append(c);
                start = end;
            }
            // Text after the last code is copied unchanged; for example "x#65y" becomes "xAy".
            sb.append(content.substring(start, content.length()));
            content = sb.toString();
        } catch (Exception e) {
        }
        return content;
    }

    /**
     * 数字变字母
     *
     * @return：字母
     */
    public static String indexToLetter(int position) {
        // 0 gives "a" and 25 gives "z"; there is no range check, so other values give characters
        // before or after that run.
        return String.valueOf((char) ('a' + position));
    }

}
