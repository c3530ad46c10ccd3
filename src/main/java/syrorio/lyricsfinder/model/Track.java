/*
 * One rated track shown with a label, title, artist, album and cover image. Title, album, artist
 * and label have setters, while cover and rating are set only by the six-argument constructor; the
 * no-arg constructor leaves rating at 0 and the strings null.
 */
package syrorio.lyricsfinder.model;

public class Track {
    private int rating;
    private String title;
    private String album;
    private String artist;
    private String cover;
    private String label;
    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the same cover string as getImageUrl.
     */
    public String getCoverMedium() {
        return cover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getRating() {
        return rating;
    }

    /**
     * The badge count of BadgeListAdapter is the rating.
     */
    public int getCount() {
        // Returns the same value as getRating.
        return rating;
    }

    public String getImageUrl() {
        return cover;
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
    public Track () {

    }

    /**
     * Arguments run label, title, cover, artist, album, rating, an order unlike the field order.
     */
    public Track(String label, String title, String cover, String artist, String album, int rating) {
        this.label = label;
        this.title = title;
        this.cover = cover;
        this.artist = artist;
        this.album = album;
        this.rating = rating;
    }
}
