/*
 * Plain static fields with no locking and no listeners: a writer changes a field and, where others
 * must react, posts to the matching Handler. Every handler is null until its owner installs one,
 * so senders must check for null.
 */
package syrorio.lyricsfinder.utils;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Playback state shared by the song screens, the full player and SongService: the song list, the
 * current index, the play flags, and the handlers that screens and the service install so the
 * others can reach them.
 */
public class GlobalState {
    /**
     * Shared list; currentSongIndex indexes into it and must stay below its size.
     */
    public static ArrayList<Song> songs = new ArrayList<>();
    public static int currentSongIndex;
    // true while nothing plays (paused or stopped); the service sets it false when it plays.
    public static boolean autoPlayEnabled = true;
    public static boolean isPlaying;
    public static boolean isRepeating;
    /**
     * isRepeating and isShuffled are plain flags; nothing in this class acts on them.
     */
    public static boolean isShuffled;
    public static Object playbackCallback;

    // Installed by SongService: play the song at currentSongIndex, seek, play/pause.
    public static Handler updateHandler;
    public static Handler seekHandler;
    public static Handler playPauseHandler;
    // Installed by the screens: progress ticks, missing song, restart, service stopped, song ended.
    public static Handler lyricsHandler;
    public static Handler floatingLyricsHandler;
    public static Handler missingSongHandler;
    public static Handler restartHandler;
    public static Handler serviceStoppedHandler;
    public static Handler playbackHandler;
    public static Handler songsChangedHandler;
}
