/*
 * Moves the shared queue position in GlobalState and relays commands to SongService, keeping no
 * state of its own. Every song change goes through playCurrent, which turns off autoplay and then
 * either notifies the running service or starts it. The alias methods all reduce to next or
 * previous, so the end of a song steps forward like a next press.
 */
package syrorio.lyricsfinder.playback;

import android.content.Context;
import android.content.Intent;

import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.service.SongService;
import syrorio.lyricsfinder.utils.GlobalState;
import syrorio.lyricsfinder.utils.MediaUtils;

/**
 * Playback commands of the screens, the notification and the media keys. Play and pause go to
 * SongService's playPauseHandler; a song change moves currentSongIndex and has the service play it
 * (starting the service when it is not running).
 */
public class PlaybackControls {

    public static void play(Context context) {
        sendAction(context, R.string.play);
    }

    public static void pause(Context context) {
        sendAction(context, R.string.pause);
    }

    private static void sendAction(Context context, int action) {
        // With no handler registered the command is dropped silently; the message carries the
        // command's localised text.
        if (GlobalState.playPauseHandler != null) {
            GlobalState.playPauseHandler.sendMessage(
                    GlobalState.playPauseHandler.obtainMessage(0, context.getString(action)));
        }
    }

    /**
     * The song after the current one, the first after the last.
     */
    public static void next(Context context) {
        if (GlobalState.songs.isEmpty()) {
            return;
        }
        // The modulo wraps the index; for example, with 3 songs index 2 becomes 0.
        GlobalState.currentSongIndex = (GlobalState.currentSongIndex + 1) % GlobalState.songs.size();
        playCurrent(context);
    }

    /**
     * The song before the current one, the last before the first.
     */
    public static void previous(Context context) {
        if (GlobalState.songs.isEmpty()) {
            return;
        }
        // For example, with 3 songs index 0 becomes 2 and index 1 becomes 0.
        GlobalState.currentSongIndex = GlobalState.currentSongIndex > 0
                ? GlobalState.currentSongIndex - 1
                : GlobalState.songs.size() - 1;
        playCurrent(context);
    }

    public static void playNext(Context context) {
        next(context);
    }

    public static void playPrevious(Context context) {
        previous(context);
    }

    public static void handlePlayNext(Context context) {
        next(context);
    }

    public static void onPlaybackEnded(Context context) {
        next(context);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, SongService.class));
    }

    private static void playCurrent(Context context) {
        GlobalState.autoPlayEnabled = false;
        // A running service is told through updateHandler to take up the new index; otherwise the
        // service is started.
        if (MediaUtils.isServiceRunning(SongService.class.getName(), context)) {
            GlobalState.updateHandler.sendMessage(GlobalState.updateHandler.obtainMessage());
        } else {
            context.startService(new Intent(context, SongService.class));
        }
    }
}
