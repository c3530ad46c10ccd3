/*
 * Fetches JSON from the metadata service and hands it to a per-request handler on the main thread.
 * get starts one background thread per call, reads the body with read, then posts the parse and
 * the handler call to the main looper, so PlayerState changes only there. The artist loaders and
 * fetchAlbum build their paths with encode and fill the carousel lists through addTrack.
 */
package syrorio.lyricsfinder.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrorio.lyricsfinder.model.LyricsEntry;
import syrorio.lyricsfinder.model.SongInfo;
import syrorio.lyricsfinder.utils.PlayerState;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reads the music metadata web service, whose base address is the system property
 * {@link #BASE_URL_PROPERTY}. Requests run on a background thread; the answer is applied to
 * PlayerState on the main thread, and any failure sets PlayerState.loadFailed.
 */
public class SpotifyMetadataLoader {
    /**
     * The property is read on every request, so changing it affects later calls; without it a
     * local default address is used.
     */
    public static final String BASE_URL_PROPERTY = "lyricsfinder.metadata.url";

    interface JsonHandler {
        void onJson(JSONObject json) throws JSONException;
    }

    /** Fetches an album, puts its tracks in place of the track carousel's entries, then runs onLoaded. */
    public static void fetchAlbum(Context context, String albumId, Runnable onLoaded) {
        get("/v1/albums/" + encode(albumId), false, json -> {
            // Runs on the main thread once the album arrives. A failed request skips all of this,
            // onLoaded included, and leaves loadFailed unchanged, since fetchAlbum passes false.
            PlayerState.thumbnails.clear();
            PlayerState.songs.clear();
            JSONArray tracks = json.getJSONArray("tracks");
            for (int i = 0; i < tracks.length(); i++) {
                addTrack(tracks.getJSONObject(i), json);
            }
            onLoaded.run();
        });
    }

    /**
     * Adds a track to the carousel's lists. ThumbnailListAdapter shows an entry's title as its label
     * and loads its cover as the image.
     */
    static void addTrack(JSONObject track, JSONObject album) throws JSONException {
        // A null album leaves image, album name and release date null; a track without a name
        // throws JSONException.
        String image = album == null ? null : album.optString("image", null);
        String albumName = album == null ? null : album.optString("name", null);
        String previewUrl = track.optString("preview_url", null);
        // thumbnails and songs each gain one entry, so the same index refers to the same track in
        // both.
        PlayerState.thumbnails.add(new LyricsEntry(track.optString("id", null), track.getString("name"), null, null, albumName, image, previewUrl, null));
        PlayerState.songs.add(new SongInfo(track.getString("name"), track.optString("type", null),
                album == null ? null : album.optString("release_date", null), albumName, previewUrl));
    }

    static String encode(String pathPart) {
        try {
            // String.valueOf turns a null id into the text null, and spaces become plus signs.
            // UTF-8 is always supported, so the catch is not expected to run.
            return URLEncoder.encode(String.valueOf(pathPart), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The artist loaders report a failure in PlayerState.loadFailed, which the screen reads. */
    static void get(final String path, final boolean reportFailure, final JsonHandler handler) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final String url = System.getProperty(BASE_URL_PROPERTY, "http://localhost:8089") + path;
        new Thread(() -> {
            String body;
            try {
                body = read(url);
            } catch (IOException e) {
                // A failed connection or read becomes a null body, which is handled below like a
                // parse error.
                body = null;
            }
            final String answer = body;
            mainHandler.post(() -> {
                try {
                    if (answer == null) {
                        throw new JSONException("No answer from " + url);
                    }
                    handler.onJson(new JSONObject(answer));
                } catch (JSONException e) {
                    // The or-assignment only ever sets the flag, and requests passing false leave
                    // it as it was.
                    PlayerState.loadFailed |= reportFailure;
                }
            });
        }).start();
    }

    private static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        // getInputStream throws IOException for an error status, and get treats that as no answer;
        // connecting and reading each give up after 5 seconds.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
