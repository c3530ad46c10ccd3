/*
 * Pairs a display name with an image address, both set once at construction.
 */
package syrorio.lyricsfinder.model;

/**
 * A name with an image address, shown as a round avatar by CircleImageAdapter.
 */
public class ImageItem {
    private String name;
    private String imageUrl;

    public ImageItem(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
