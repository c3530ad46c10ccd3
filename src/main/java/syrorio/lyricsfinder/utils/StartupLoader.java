/*
 * Run init once with a context before any AppSettings or SettingsStore read or write.
 */
package syrorio.lyricsfinder.utils;

import android.content.Context;

import syrorio.lyricsfinder.rating.SettingsStore;

/**
 * Start-up work that needs a context: opens the preferences that SettingsStore (and AppSettings
 * through it) reads and writes.
 */
public class StartupLoader {

    public static void init(Context context) {
        SettingsStore.init(context);
    }
}
