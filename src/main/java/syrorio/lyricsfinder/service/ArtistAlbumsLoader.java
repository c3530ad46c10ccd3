/*
 * Requests an artist's albums and, on the main thread, replaces PlayerState.albums with one
 * AlbumItem per returned item; a failure sets PlayerState.loadFailed.
 */
package syrorio.lyricsfinder.service;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import syrorio.lyricsfinder.model.AlbumItem;
import syrorio.lyricsfinder.utils.PlayerState;

/**
 * Loads an artist's albums from the metadata service into PlayerState.albums, the album carousel's
 * list.
 */
public class ArtistAlbumsLoader {

    public static void fetchArtistAlbums(Context context, String artistId) {
        SpotifyMetadataLoader.get("/v1/artists/" + SpotifyMetadataLoader.encode(artistId) + "/albums", true, json -> {
            // The list is cleared only when an answer arrives, so the old albums stay until then.
            // An item missing name or id throws, leaving the items before it in the list.
            PlayerState.albums.clear();
            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject album = items.getJSONObject(i);
                PlayerState.albums.add(new AlbumItem(album.getString("name"), album.optString("image", null), album.getString("id")));
            }
        });
    }
}
