/*
 * Holds one group of comments for a song together with its metadata, as the CommentGroup
 * implementation over CommentItem. Many accessors are aliases over a shared field: cursor doubles
 * as the key and the track id, response as the song metadata, sourceUrl as the picture and image
 * URL, pageIndex as the review count, and timestamp as the edited time. Equality and hashing go
 * only by cursor, so two instances with the same cursor are equal whatever their comments or other
 * fields hold.
 */
package syrorio.lyricsfinder.comments.model;

import syrorio.lyricsfinder.explib.CommentGroup;
import syrorio.lyricsfinder.model.DResponse;

import java.util.List;
import java.util.Random;

public class CommentsResponse implements CommentGroup<CommentItem> {
    private String artist;
    private List<CommentItem> comments;
    private String album;
    /**
     * Also written by setKey and read by getTrackId. equals and hashCode depend on it, so changing
     * it while the object is a HashMap key or in a HashSet leaves it under the old hash.
     */
    private String cursor;
    private Integer commentCount;
    private Integer pageCount;
    private float rating;
    private DResponse response;
    private String sourceUrl;
    private String title;
    /**
     * Shared by setPageIndex and setReviewCount, and returned by both getPageIndex and
     * getRatingCount, so setting either one overwrites the other.
     */
    private int pageIndex;
    private long timestamp;

    public CommentsResponse() {
        Random rand = new Random();
        int randomInt = rand.nextInt(950);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    @Override
    public Integer getPageCount() {
        return pageCount;
    }

    @Override
    public Integer getCommentCount() {
        return commentCount;
    }

    @Override
    public String getCursor() {
        return cursor;
    }

    public String getArtist() {
        return this.artist;
    }

    public List<CommentItem> getComments() {
        return this.comments;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public float getRating() {
        return this.rating;
    }

    public String getAlbum() {
        return this.album;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public DResponse getResponse() {
        return this.response;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }

    public void setResponse(DResponse response) {
        this.response = response;
    }

    /** The song's key under "proba"; groups are equal when their keys are. */
    public void setKey(String key) {
        this.cursor = key;
    }

    public String getTrackId() {
        return this.cursor;
    }

    public void setSongMetadata(DResponse songMetadata) {
        this.response = songMetadata;
    }

    public DResponse getSong() {
        return this.response;
    }

    public void setPicture(String picture) {
        this.sourceUrl = picture;
    }

    @Override
    public String getImageUrl() {
        return this.sourceUrl;
    }

    public float getAverageRating() {
        return this.rating;
    }

    /** The number of reviews, shown on the card as its count. */
    public void setReviewCount(int reviewCount) {
        this.pageIndex = reviewCount;
    }

    public int getRatingCount() {
        return this.pageIndex;
    }

    public List<CommentItem> getReviews() {
        return this.comments;
    }

    public void setEdited(long edited) {
        this.timestamp = edited;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals treats two null cursors as equal, so two instances that never had a
        // cursor set compare equal.
        return o instanceof CommentsResponse && java.util.Objects.equals(cursor, ((CommentsResponse) o).cursor);
    }

    @Override
    public int hashCode() {
        // Matches equals by reading only cursor; a null cursor hashes to 0.
        return java.util.Objects.hashCode(cursor);
    }
}
