/*
 * Holds one track result with its title, preview, artist, picture and artist id, all as strings.
 * It can be filled field by field through the no-arg constructor and setters, or all at once
 * through the five-argument constructor; @Keep stops code shrinking from removing or renaming it.
 */
package syrorio.lyricsfinder.model;

import android.support.annotation.Keep;

@Keep

public class DResponse {
    private String title;
    private String preview;
    private String artist;
    private String picture;
    private String artistId;
    public String getArtist() {
        return artist;
    }
    /**
     * Every field stays null until its setter runs.
     */
    public DResponse () {

    }

    public String getArtistId() {
        return artistId;
    }

    public String getPicture() {
        return picture;
    }

    public String getPreview() {
        return preview;
    }

    public String getTitle() {
        return title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DResponse(String title, String preview, String artist, String picture, String artistId) {
        this.title = title;
        this.preview = preview;
        this.artist = artist;
        this.picture = picture;
        this.artistId = artistId;
    }
}
