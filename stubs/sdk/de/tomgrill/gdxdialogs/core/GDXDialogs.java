package de.tomgrill.gdxdialogs.core;

/**
 * Stand-in for gdx-dialogs (de.tomgrill.gdxdialogs), which no registry serves: the dialogs are shown with
 * Android's own dialogs on the game activity (Gdx.app).
 */
public class GDXDialogs {

    public <T> T newDialog(Class<T> type) {
        try {
            return type.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create dialog " + type.getName(), e);
        }
    }
}
