package com.obmebex.gdx.i18n;

import java.util.Locale;

/**
 * The locale of the texts (UI) and of the learning content; set by LocaleManager. They are the
 * Locale.CHINESE / Locale.ENGLISH constants, so callers compare them with ==.
 */
public class Locales {

    static Locale uiLocale = Locale.CHINESE;

    static Locale contentLocale = Locale.CHINESE;

    public static Locale getUiLocale() {
        return uiLocale;
    }

    public static Locale getContentLocale() {
        return contentLocale;
    }
}
