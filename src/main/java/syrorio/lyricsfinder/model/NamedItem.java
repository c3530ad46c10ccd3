/*
 * Holds one result's artist, title and link, set once at construction; getName is a second way to
 * read the title.
 */
package syrorio.lyricsfinder.model;

/**
 * One search result row: the artist it was searched for (never null, "" when unknown), the
 * result's title and the link to its lyrics page.
 */
public class NamedItem {
    private String artist;
    private String title;
    private String link;

    public NamedItem(String artist, String title, String link) {
        this.artist = (artist != null) ? artist : "";
        this.title = title;
        this.link = link;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the title, so lists that label rows by name show it.
     */
    public String getName() {
        return getTitle();
    }

    public String getLink() {
        return link;
    }
}
