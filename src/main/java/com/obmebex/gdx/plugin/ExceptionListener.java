package com.obmebex.gdx.plugin;

/** Told by GameLauncher of each game it starts. */
public interface ExceptionListener {

    void onGameStarted(String gameName);
}
