/*
 * Builds the language-suffixed variant of a path and returns it only when it exists as a file in
 * the given file type or types; otherwise the plain path is returned. isSupported accepts just
 * Chinese and English.
 */
package com.obmebex.gdx.assets;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;

import java.util.Locale;

/**
 * Localised asset paths: "dir/name_<language>.ext" is used for "dir/name.ext" when it exists.
 */
public class LocaleResolver {

    public static boolean isSupported(Locale locale) {
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage()) || Locale.ENGLISH.getLanguage().equals(locale.getLanguage());
    }

    public static String resolve(String name, Locale locale, FileType primary, FileType secondary) {
        String localized = localize(name, locale);
        // The primary type is checked first; the localised path is used if either type has it.
        return exists(localized, primary) || exists(localized, secondary) ? localized : name;
    }

    public static String resolve(String name, Locale locale, FileType type) {
        String localized = localize(name, locale);
        return exists(localized, type) ? localized : name;
    }

    private static String localize(String name, Locale locale) {
        int dot = name.lastIndexOf('.');
        // A dot that sits before the last slash belongs to a folder, so the suffix goes at the
        // end: with language zh, "img/v1.0/pic" becomes "img/v1.0/pic_zh", while "snd/a.mp3"
        // becomes "snd/a_zh.mp3".
        if (dot <= name.lastIndexOf('/')) {
            dot = name.length();
        }
        return name.substring(0, dot) + "_" + locale.getLanguage() + name.substring(dot);
    }

    private static boolean exists(String path, FileType type) {
        return FileUtils.isValidFile(Gdx.files.getFileHandle(path, type));
    }
}
