/*
 * init must run before URLS is read; each call replaces the array with the resource's current
 * string list.
 */
package syrorio.lyricsfinder.utils;

import android.content.Context;

import syrorio.lyricsfinder.R;

/**
 * Image addresses of the main screen's banner, loaded once at start from the app's resources.
 */
public class BannerUrls {
    /**
     * Null until init has run.
     */
    public static String[] URLS;

    public static void init(Context context) {
        URLS = context.getResources().getStringArray(R.array.banner_urls);
    }
}
