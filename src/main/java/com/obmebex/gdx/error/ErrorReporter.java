/*
 * Keeps every reported throwable in a static list and logs it, through libGDX when an application
 * exists and to standard error otherwise.
 */
package com.obmebex.gdx.error;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the errors of the running game.
 */
public class ErrorReporter {

    static final String TAG = "ErrorReporter";

    /**
     * Synchronized so any thread can report; callers iterating getErrors() must lock the list
     * themselves.
     */
    private static final List<Throwable> errors = Collections.synchronizedList(new ArrayList<Throwable>());

    public static List<Throwable> getErrors() {
        return errors;
    }

    /**
     * Logs the error and keeps it.
     */
    public static void report(Throwable throwable) {
        errors.add(throwable);
        if (Gdx.app != null) {
            Gdx.app.error(TAG, "error reported", throwable);
        } else {
            throwable.printStackTrace();
        }
    }
}
