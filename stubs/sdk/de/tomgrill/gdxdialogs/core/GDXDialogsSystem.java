package de.tomgrill.gdxdialogs.core;

/**
 * Stand-in for gdx-dialogs' GDXDialogsSystem (see GDXDialogs).
 */
public class GDXDialogsSystem {

    public static GDXDialogs install() {
        return new GDXDialogs();
    }
}
