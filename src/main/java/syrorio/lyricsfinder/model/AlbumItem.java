/*
 * Holds one album's title, cover image address and id, fixed at construction; the image address is
 * null when ArtistAlbumsLoader finds none.
 */
package syrorio.lyricsfinder.model;

/**
 * One album of an artist, as the details screen's carousel shows it.
 */
public class AlbumItem {
    private String title;
    private String imageUrl;
    private String id;

    public AlbumItem(String title, String imageUrl, String id) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getId() {
        return id;
    }
}
