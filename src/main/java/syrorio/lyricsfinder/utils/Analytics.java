/*
 * All three methods write one info-level log line under the tag Analytics, formatted as category |
 * action | label: ("menu", "open", "x") logs "menu | open | x", and a null part prints as null.
 */
package syrorio.lyricsfinder.utils;

import android.util.Log;

/**
 * The app's event logger: each event is a category, an action and a label.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + " | " + action + " | " + label);
    }

    public static void trackEvent(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public static void sendEvent(String category, String action, String label) {
        logEvent(category, action, label);
    }
}
