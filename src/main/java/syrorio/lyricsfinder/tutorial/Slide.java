/*
 * Holds one tutorial page's title, text, colour and images, fixed at construction.
 */
package syrorio.lyricsfinder.tutorial;

/**
 * One tutorial page: a title, a text, a background colour, a picture and a second, smaller
 * picture drawn over the first's corner.
 */
public class Slide {
    private String title;
    private String text;
    private int color;
    /**
     * image and hintImage are drawable resource ids, which SlidesController passes to
     * setImageResource.
     */
    private int image;
    private int hintImage;

    public Slide(String title, String text, int color, int image, int hintImage) {
        this.title = title;
        this.text = text;
        this.color = color;
        this.image = image;
        this.hintImage = hintImage;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public int getImage() {
        return image;
    }

    public int getHintImage() {
        return hintImage;
    }
}
