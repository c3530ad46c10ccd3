/*
 * Wraps one process-wide SharedPreferences file named after the package; init must run first,
 * since readInt and writeInt both use the static prefs it sets.
 */
package syrorio.lyricsfinder.rating;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    private static SharedPreferences prefs;

    public static void init(Context ctx) {
        // Later calls keep the first instance; mode 0 is MODE_PRIVATE.
        if (prefs == null)
            prefs = ctx.getSharedPreferences(ctx.getPackageName(), 0);
    }


    public static Integer readInt(String key, int defval) {
        return prefs.getInt(key, defval);
    }

    public static void writeInt(String key, Integer val) {
        // commit writes synchronously; a null val fails when unboxed.
        prefs.edit().putInt(key, val).commit();
    }

}
