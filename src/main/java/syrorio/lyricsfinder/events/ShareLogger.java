/*
 * Sends one song_action analytics event per call, carrying the artist, track id and action as
 * string parameters; nothing is kept between calls.
 */
package syrorio.lyricsfinder.events;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs what the user did with a found song (share, YouTube, Spotify) as an analytics event.
 */
public class ShareLogger {

    public static void logAction(Context context, String artist, String trackId, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("artist", artist);
        bundle.putString("track_id", trackId);
        bundle.putString("action", action);
        FirebaseAnalytics.getInstance(context).logEvent("song_action", bundle);
    }
}
