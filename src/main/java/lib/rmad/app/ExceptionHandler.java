package lib.rmad.app;

import android.util.Log;

/**
 * Reports exceptions that the libraries catch and go on from.
 */
public class ExceptionHandler {

    public static final String TAG = "ExceptionHandler";

    public static void handleException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
