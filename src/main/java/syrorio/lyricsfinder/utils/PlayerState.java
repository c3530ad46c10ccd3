/*
 * Only static fields, with no methods and no locking: one screen writes them and the next reads
 * them, so values stay until overwritten. The strings and the two DResponse fields start null, and
 * the lists start empty and are shared, so clearing one clears it for every screen.
 */
package syrorio.lyricsfinder.utils;

import java.util.ArrayList;

import syrorio.lyricsfinder.explib.CommentGroup;
import syrorio.lyricsfinder.model.AlbumItem;
import syrorio.lyricsfinder.model.DResponse;
import syrorio.lyricsfinder.model.LyricsEntry;
import syrorio.lyricsfinder.model.SongInfo;

/**
 * State shared between the screens: the song whose ratings and details are shown, what the details
 * screen loaded for it, and the audio session of the playing song.
 */
public class PlayerState {
    // currentSong and currentTrack, currentTrackId and trackId name the same song.
    public static DResponse currentSong;
    public static DResponse currentTrack;
    public static String currentTrackId;
    public static String trackId;
    public static String sourceTrackId;
    public static String songTitle;
    public static String songArtist;
    public static String sourceUrl;
    public static String videoId;

    public static java.util.List<CommentGroup> commentGroups = new ArrayList<>();
    public static boolean commentsEnabled;
    public static boolean openedFromComments;
    /** A cached result for the open song; CommentsActivity clears it when it opens another. */
    public static Object cachedResult;

    public static boolean detailsOpen;
    public static boolean loadFailed;
    public static ArrayList<AlbumItem> albums = new ArrayList<>();
    public static ArrayList<LyricsEntry> thumbnails = new ArrayList<>();
    public static ArrayList<SongInfo> songs = new ArrayList<>();

    /**
     * Audio session of the playing song; 0 until a player sets it.
     */
    public static int sessionId;
}
