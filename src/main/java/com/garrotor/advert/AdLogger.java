package com.garrotor.advert;

import android.util.Log;

/**
 * The SDK's log: messages below the set level (android.util.Log's levels) are dropped.
 */
public final class AdLogger {

    private static final String TAG = "VerveAdSDK";

    /**
     * Volatile so a level set on one thread applies to logging on every thread. The INFO default
     * drops debug messages.
     */
    private static volatile int level = Log.INFO;

    private AdLogger() {
    }

    static void setLevel(int logLevel) {
        level = logLevel;
    }

    public static void debug(String message) {
        log(Log.DEBUG, message);
    }

    public static void info(String message) {
        log(Log.INFO, message);
    }

    public static void warning(String message) {
        log(Log.WARN, message);
    }

    public static void error(String message) {
        log(Log.ERROR, message);
    }

    private static void log(int priority, String message) {
        if (priority >= level) {
            // String.valueOf logs a null message as the text "null".
            Log.println(priority, TAG, String.valueOf(message));
        }
    }
}
