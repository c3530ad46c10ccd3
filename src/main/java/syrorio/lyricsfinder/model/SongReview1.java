/*
 * Holds the same review data as SongReview, except that the timestamp is a plain long rather than
 * a string map. Both constructors leave timeForDisplay at 0, and only setTimeForDisplay changes
 * it; @Keep keeps the class through code shrinking.
 */
package syrorio.lyricsfinder.model;

import android.support.annotation.Keep;

@Keep

public class SongReview1 {
    private String reviewText;
    private String displayName;
    private String PhotoUrl;
    private int harts;
    /**
     * Unlike timeForDisplay, this is set by the five-argument constructor as well as by its
     * setter.
     */
    private long timestamp;
    private long timeForDisplay;

    public long getTimeForDisplay() {
        return timeForDisplay;
    }

    public void setTimeForDisplay(long timeForDisplay) {
        this.timeForDisplay = timeForDisplay;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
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

    public SongReview1(){}

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHarts(int harts) {
        this.harts = harts;
    }

    /**
     * Writes the capitalised PhotoUrl field, which getPhotoUrl reads back.
     */
    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public void setReviewText(String reviewText) {
        this.reviewText = reviewText;
    }

    /**
     * Sets every field except timeForDisplay, taking the arguments in the same order as the fields
     * are declared.
     */
    public SongReview1(String reviewText, String displayName, String photoUrl, int harts, long timestamp) {
        this.reviewText = reviewText;
        this.displayName = displayName;
        PhotoUrl = photoUrl;
        this.harts = harts;
        this.timestamp = timestamp;
    }
}
