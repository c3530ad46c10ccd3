/*
 * Carries one review of a song: its text, the reviewer's display name and photo URL, a harts count
 * and a timestamp kept as a string-to-string map. The no-arg constructor and setters let it be
 * filled field by field, and @Keep stops code shrinking from stripping it. timeForDisplay is a
 * separate long that neither constructor sets.
 */
package syrorio.lyricsfinder.model;

import android.support.annotation.Keep;

import java.util.Map;

@Keep

public class SongReview {
    private String reviewText;
    private String displayName;
    private String PhotoUrl;
    private int harts;
    private Map<String,String> timestamp;
    private long timeForDisplay;
    public long getTimeForDisplay() {
        return timeForDisplay;
    }

    public void setTimeForDisplay(long timeForDisplay) {
        this.timeForDisplay = timeForDisplay;
    }


    public Map<String, String> getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Map<String,String> timestamp) {
        this.timestamp = timestamp;
    }
    public String getReviewText() {
        return reviewText;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public int getHarts() {
        return harts;
    }

    public String getDisplayName() {
        return displayName;
    }
    /**
     * Leaves every field at its default: null strings and map, and 0 for harts and timeForDisplay.
     */
    public SongReview(){}
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHarts(int harts) {
        this.harts = harts;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public void setReviewText(String reviewText) {
        this.reviewText = reviewText;
    }

    /**
     * Leaves timeForDisplay at 0; the photoUrl argument goes into the capitalised PhotoUrl field
     * that getPhotoUrl reads.
     */
    public SongReview(String reviewText, String displayName, String photoUrl, int harts, Map<String,String> timestamp) {
        this.reviewText = reviewText;
        this.displayName = displayName;
        PhotoUrl = photoUrl;
        this.harts = harts;
        this.timestamp = timestamp;
    }
}
