/*
 * Holds a subtitle track's language and download url, set once at construction.
 */
package syrorio.lyricsfinder.model;

/**
 * One subtitle track of a video: its language label and the url to download it from.
 */
public class SongEntry {
    private String language;
    private String url;

    public SongEntry(String language, String url) {
        this.language = language;
        this.url = url;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the language, so lists that label rows by title show it.
     */
    public String getTitle() {
        return getLanguage();
    }

    public String getUrl() {
        return url;
    }
}
