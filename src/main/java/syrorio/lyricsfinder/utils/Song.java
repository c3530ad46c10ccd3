/*
 * Immutable value with no setters: MediaUtils.loadSongs fills each field once from one MediaStore
 * row, and getFilePath returns the same value as getPath.
 */
package syrorio.lyricsfinder.utils;

/**
 * One audio file of the device's media library, as MediaUtils reads it from MediaStore.
 */
public class Song {
    private String title;
    private String artist;
    private String album;
    private String path;
    /**
     * Play length in milliseconds, as MediaStore stores it; MediaUtils.formatTime turns it into
     * m:ss.
     */
    private long duration;
    /**
     * Key for MediaUtils.loadAlbumArt, which appends it to the album art URI.
     */
    private long albumId;
    private String composer;
    private int trackNumber;

    public Song(String title, String artist, String album, String path, long duration,
                long albumId, String composer, int trackNumber) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.duration = duration;
        this.albumId = albumId;
        this.composer = composer;
        this.trackNumber = trackNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return getPath();
    }

    public long getDuration() {
        return duration;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getComposer() {
        return composer;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    @Override
    public String toString() {
        // Returns the title alone, so a Song prints as its title.
        return title;
    }
}
