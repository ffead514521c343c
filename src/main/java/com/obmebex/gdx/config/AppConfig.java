package com.obmebex.gdx.config;

/**
 * App-wide switches of the shared libraries.
 */
public class AppConfig {

    /** The login screen checks the SMS code sent to the phone. */
    public static boolean ENABLE_SMS_VERIFICATION = true;
}
