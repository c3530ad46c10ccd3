/*
 * Immutable record of one lyrics search hit: the constructor stores six of its eight arguments and
 * only getters follow, so no value changes after construction.
 */
package syrorio.lyricsfinder.model;

public class LyricsEntry {

    private String id;
    private String title;
    private String album;
    private String cover;
    private String artist;
    private String url;

    // description and lyrics are accepted but not stored
    public LyricsEntry(String id, String title, String description, String artist, String album, String cover, String url, String lyrics) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.cover = cover;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getId() {
        return id;
    }
}
