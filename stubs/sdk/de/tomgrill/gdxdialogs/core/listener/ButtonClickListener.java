package de.tomgrill.gdxdialogs.core.listener;

/**
 * Stand-in for gdx-dialogs' ButtonClickListener (see GDXDialogs); button is the index in adding order.
 */
public interface ButtonClickListener {

    void click(int button);
}
