/*
 * Requests an artist's top tracks and, on the main thread, rebuilds PlayerState.thumbnails and
 * songs through addTrack, passing each track's album for its cover and album name; a failure sets
 * PlayerState.loadFailed.
 */
package syrorio.lyricsfinder.service;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import syrorio.lyricsfinder.utils.PlayerState;

/**
 * Loads an artist's top tracks from the metadata service into the track carousel's lists
 * (PlayerState.thumbnails and songs). The current song's video id is taken when it is among them.
 */
public class ArtistTopTracksLoader {

    public static void fetchArtistTopTracks(Context context, String artistId) {
        SpotifyMetadataLoader.get("/v1/artists/" + SpotifyMetadataLoader.encode(artistId) + "/top-tracks", true, json -> {
            PlayerState.thumbnails.clear();
            PlayerState.songs.clear();
            // Reset first, so videoId stays null unless a track matches.
            PlayerState.videoId = null;
            JSONArray tracks = json.getJSONArray("tracks");
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject track = tracks.getJSONObject(i);
                SpotifyMetadataLoader.addTrack(track, track.optJSONObject("album"));
                // Ids compare ignoring case. When several tracks match, the last one's video_id
                // wins, and a null currentTrackId matches none.
                if (track.getString("id").equalsIgnoreCase(PlayerState.currentTrackId)) {
                    PlayerState.videoId = track.optString("video_id", null);
                }
            }
        });
    }
}
