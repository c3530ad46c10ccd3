/*
 * Reads and writes the int "coins" in a private preferences file. The balance starts at 0, and
 * apply saves in the background while later reads see the new value at once.
 */
package syrorio.lyricsfinder.utils;

import android.content.Context;

/**
 * The user's coin balance, spent on floating lyrics and earned with rewarded videos.
 */
public class BackgroundPrefs {

    public static int getCoins(Context context) {
        return context.getSharedPreferences("BackgroundPrefs", 0).getInt("coins", 0);
    }

    public static void setCoins(Context context, int coins) {
        context.getSharedPreferences("BackgroundPrefs", 0).edit().putInt("coins", coins).apply();
    }
}
