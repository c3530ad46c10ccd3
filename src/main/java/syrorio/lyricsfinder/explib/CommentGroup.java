/*
 * Gives the pager a group's paging cursor, counts and image address, whatever the group's concrete
 * type.
 */
package syrorio.lyricsfinder.explib;

/**
 * One card of the comments pager: a song and a page of its comments.
 */
public interface CommentGroup<T> {
    Integer getPageCount();

    Integer getCommentCount();

    String getCursor();

    String getImageUrl();
}
