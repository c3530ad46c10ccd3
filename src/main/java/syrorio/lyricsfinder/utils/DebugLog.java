/*
 * One call, passed to Log.d with the caller's tag unchanged.
 */
package syrorio.lyricsfinder.utils;

import android.util.Log;

/**
 * Debug messages of the app, written to the log.
 */
public class DebugLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
