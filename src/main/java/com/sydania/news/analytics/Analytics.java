package com.sydania.news.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's analytics: screens and events are logged and kept, newest last, for the reporting
 * backend to pick up.
 */
public final class Analytics {

    private static final String TAG = "Analytics";
    /**
     * Synchronized because events are recorded from whichever thread calls in.
     */
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private Analytics() {
    }

    public static void trackScreenStart(String screen) {
        record("screen_start", screen);
    }

    public static void trackScreenStop(String screen) {
        record("screen_stop", screen);
    }

    public static void trackEvent(String category, String action, String label, String value) {
        record("event", category + "/" + action + "/" + label + "/" + value);
    }

    /** What has been tracked so far, as "kind:detail" lines. */
    public static List<String> getEvents() {
        // This is the live list. Iterating it must be done while synchronized on it.
        return events;
    }

    private static void record(String kind, String detail) {
        Log.d(TAG, kind + ": " + detail);
        events.add(kind + ":" + detail);
    }
}
