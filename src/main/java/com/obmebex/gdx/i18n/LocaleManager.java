package com.obmebex.gdx.i18n;

import java.util.Locale;

public class LocaleManager {

    /**
     * Sets the UI and content locale: Chinese for any Chinese locale, otherwise English.
     */
    public static void setLocale(Locale locale) {
        Locale language = Locale.CHINESE.getLanguage().equals(locale.getLanguage()) ? Locale.CHINESE : Locale.ENGLISH;
        Locales.uiLocale = language;
        Locales.contentLocale = language;
    }
}
