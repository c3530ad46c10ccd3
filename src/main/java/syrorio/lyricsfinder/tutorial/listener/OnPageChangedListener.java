/*
 * Callback reporting the page now shown and the page count; the last page is totalPages - 1.
 */
package syrorio.lyricsfinder.tutorial.listener;

public interface OnPageChangedListener {
    /**
     * pageNumber counts from 0.
     */
    void onPageChanged(int pageNumber, int totalPages);
}
