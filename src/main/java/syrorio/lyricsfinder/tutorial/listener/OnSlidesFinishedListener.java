/*
 * Callback with no arguments for the end of the slides; implementers decide what follows.
 */
package syrorio.lyricsfinder.tutorial.listener;

public interface OnSlidesFinishedListener {
    /**
     * Called when Next is pressed on the last slide.
     */
    void onSlidesFinished();
}
