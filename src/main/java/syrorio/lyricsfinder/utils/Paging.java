/*
 * Two static values with no locking. pause and resume only flip the flag, and readers decide what
 * a paused state stops.
 */
package syrorio.lyricsfinder.utils;

/**
 * Paging of the main screen's rated-songs list: pageOffset is how far below the newest "edited"
 * value the next page starts (CommentLoader adds 20 per page). The details screen pauses it while
 * its preview plays.
 */
public class Paging {
    public static int pageOffset = 0;
    public static boolean paused;

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        paused = false;
    }
}
