/*
 * Holds one top track's title, type, release date, album name and preview address, all set once at
 * construction.
 */
package syrorio.lyricsfinder.model;

/**
 * One of an artist's top tracks, as the details screen's track sheet shows it.
 */
public class SongInfo {
    private String title;
    private String type;
    private String releaseDate;
    private String album;
    private String previewUrl;

    /**
     * SpotifyMetadataLoader.addTrack always sets the title; the other four are null when the
     * service's answer lacks them.
     */
    public SongInfo(String title, String type, String releaseDate, String album, String previewUrl) {
        this.title = title;
        this.type = type;
        this.releaseDate = releaseDate;
        this.album = album;
        this.previewUrl = previewUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getAlbum() {
        return album;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }
}
