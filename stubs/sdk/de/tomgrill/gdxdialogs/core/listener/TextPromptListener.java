package de.tomgrill.gdxdialogs.core.listener;

/**
 * Stand-in for gdx-dialogs' TextPromptListener (see GDXDialogs).
 */
public interface TextPromptListener {

    void cancel();

    void confirm(String text);
}
