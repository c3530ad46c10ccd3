/*
 * Holds one comment's author, text, date, avatar URL and score as five fields, with alias
 * accessors such as setDisplayName, setReviewText, getComment, setPhotoUrl and setRating that read
 * and write those same fields.
 */
package syrorio.lyricsfinder.comments.model;

public class CommentItem {

    private String author;
    private String text;
    private String date;
    private String avatarUrl;
    private float score;

    public String getAuthor() {
        return this.author;
    }

    public String getText() {
        return this.text;
    }

    public String getDate() {
        return this.date;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public float getScore() {
        return this.score;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * Writes the same field as setAuthor, so whichever of the two is called last wins.
     */
    public void setDisplayName(String displayName) {
        this.author = displayName;
    }

    public void setReviewText(String reviewText) {
        this.text = reviewText;
    }

    public String getReviewText() {
        return this.text;
    }

    public String getComment() {
        return this.text;
    }

    public void setPhotoUrl(String photoUrl) {
        this.avatarUrl = photoUrl;
    }

    /**
     * Rating and score are one field: setRating(4.5f) makes getScore() return 4.5, and
     * setScore(3f) makes getRating() return 3.
     */
    public void setRating(float rating) {
        this.score = rating;
    }

    public float getRating() {
        return this.score;
    }
}
