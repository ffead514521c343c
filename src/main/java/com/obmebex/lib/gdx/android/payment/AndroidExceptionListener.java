package com.obmebex.lib.gdx.android.payment;

import android.util.Log;

import com.obmebex.gdx.plugin.ExceptionListener;

/**
 * Records the game last started, so that a crash report (the log) tells in which game it happened.
 */
public class AndroidExceptionListener implements ExceptionListener {

    static final String TAG = "AndroidExceptionListener";

    private String currentGame;

    @Override
    public void onGameStarted(String gameName) {
        currentGame = gameName;
        Log.i(TAG, "current game: " + currentGame);
    }
}
