package com.garrotor.advert.internal;

import android.util.Log;

/**
 * Diagnostic log of the SDK's services, under the caller's tag or the SDK's.
 */
public final class AdDebugLog {

    private static final String TAG = "VerveAdSDK";

    private AdDebugLog() {
    }

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        // String.valueOf logs a null message as the text "null" instead of passing null on to Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void warning(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        error(TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
