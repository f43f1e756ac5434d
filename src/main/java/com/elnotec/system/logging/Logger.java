package com.elnotec.system.logging;

import android.util.Log;

public class Logger {
    /**
     * Every message goes to logcat under this one tag, with no level filtering.
     */
    private static final String TAG = "ELNOTEC";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message, Exception e) {
        Log.e(TAG, message, e);
    }
}
