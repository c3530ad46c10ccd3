/*
 * Immutable summary of one song; the constructor sets all five fields and only getters follow.
 */
package syrorio.lyricsfinder.model;

public class SongSummary {
    private String title;
    private String album;
    private String artist;
    private String id;
    private String lyricsUrl;

    /**
     * Arguments arrive as id, title, lyricsUrl, artist, album, so callers pass artist before
     * album.
     */
    public SongSummary(String id, String title, String lyricsUrl, String artist, String album) {
        this.id = id;
        this.title = title;
        this.lyricsUrl = lyricsUrl;
        this.album = album;
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getId() {
        return id;
    }

    public String getLyricsUrl() {
        return lyricsUrl;
    }
}
