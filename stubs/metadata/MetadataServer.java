// Stand-in for the music metadata web service that the details screen's loaders read (an artist's
// top tracks and albums, one album): a small local HTTP server answering from a catalogue data file.
package metadata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Catalogue: {"albums": [{"id", "artist_id", "name", "release_date", "image"}], "tracks": [{"id",
 * "artist_id", "album_id", "name", "type", "popularity", "preview_url", "video_id"}]}. Answers
 * GET /v1/artists/{id}/top-tracks ({"tracks": [track with its "album"]}, most popular first, ten
 * at most), /v1/artists/{id}/albums ({"items": [album]}) and /v1/albums/{id} (the album with its
 * "tracks"). {@link #start} sets the loaders' base-address property to it.
 */
public class MetadataServer {
    public static final String BASE_URL_PROPERTY = "lyricsfinder.metadata.url";

    private final JSONObject catalogue;
    private final HttpServer server;

    private MetadataServer(File catalogueFile) throws IOException, JSONException {
        catalogue = new JSONObject(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/v1/", this::handle);
        server.start();
    }

    /** Starts a server on a free local port for the catalogue and points the loaders at it. */
    public static MetadataServer start(File catalogueFile) throws IOException, JSONException {
        MetadataServer metadataServer = new MetadataServer(catalogueFile);
        System.setProperty(BASE_URL_PROPERTY, "http://localhost:" + metadataServer.server.getAddress().getPort());
        return metadataServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getRawPath().split("/");
        JSONObject answer = null;
        try {
            if (parts.length == 5 && parts[2].equals("artists")) {
                String artistId = URLDecoder.decode(parts[3], "UTF-8");
                if (parts[4].equals("top-tracks")) {
                    answer = new JSONObject().put("tracks", topTracks(artistId));
                } else if (parts[4].equals("albums")) {
                    answer = new JSONObject().put("items", new JSONArray(select("albums", "artist_id", artistId)));
                }
            } else if (parts.length == 4 && parts[2].equals("albums")) {
                List<JSONObject> albums = select("albums", "id", URLDecoder.decode(parts[3], "UTF-8"));
                if (!albums.isEmpty()) {
                    answer = new JSONObject(albums.get(0).toString());
                    answer.put("tracks", new JSONArray(select("tracks", "album_id", answer.getString("id"))));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = (answer == null ? "{\"error\":\"not found\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONArray topTracks(String artistId) throws JSONException {
        List<JSONObject> tracks = select("tracks", "artist_id", artistId);
        tracks.sort((a, b) -> Integer.compare(b.optInt("popularity"), a.optInt("popularity")));
        JSONArray result = new JSONArray();
        for (JSONObject track : tracks.subList(0, Math.min(10, tracks.size()))) {
            JSONObject withAlbum = new JSONObject(track.toString());
            List<JSONObject> albums = select("albums", "id", track.optString("album_id"));
            if (!albums.isEmpty()) {
                withAlbum.put("album", albums.get(0));
            }
            result.put(withAlbum);
        }
        return result;
    }

    /** The catalogue's entries of one kind whose key has the given value. */
    private List<JSONObject> select(String kind, String key, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray entries = catalogue.optJSONArray(kind);
        for (int i = 0; entries != null && i < entries.length(); i++) {
            if (value.equals(entries.getJSONObject(i).optString(key))) {
                found.add(entries.getJSONObject(i));
            }
        }
        return found;
    }
}
