package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the support library's MultiDex (served only as an AAR). The host loads all classes
 * itself, so there is nothing to install.
 */
public class MultiDex {

    public static void install(Context context) {
    }
}
