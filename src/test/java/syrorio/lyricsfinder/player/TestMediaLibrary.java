/*
 * Backs the player tests with an in-memory audio table held in static rows and served through a
 * provider registered under the "media" authority. It also tells Robolectric's ShadowMediaPlayer
 * each song's duration, or that loading a song fails. install must run first in every test: it
 * empties the table, destroys any service left by an earlier test and resets GlobalState. Tests
 * then call addSong and start the app, and call runStartedService or runStoppedService once the
 * app has asked; the service controller is kept in a static between those calls. The remaining
 * helpers read the foreground notification and on-screen texts and send swipes.
 */
package syrorio.lyricsfinder.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import syrorio.lyricsfinder.service.SongService;
import syrorio.lyricsfinder.utils.GlobalState;

/**
 * The host's part for the player tests (and runs): a media provider ("media") of songs the test
 * wrote as small files, their MediaPlayer media info, and the running of the SongService that the
 * app starts (Robolectric records startService but runs nothing).
 */
public class TestMediaLibrary extends ContentProvider {
    /**
     * Fixes the position of every field in a row; query maps each projection name to its position
     * with indexOf, so every row array must follow this order.
     */
    private static final List<String> columns = List.of(
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.COMPOSER, MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.IS_MUSIC);
    /**
     * Static so the static helpers and the provider instance share one table; only install clears
     * it.
     */
    private static final List<Object[]> rows = new ArrayList<>();
    /**
     * Null while no service runs; runStartedService creates it once and reuses it for later start
     * commands.
     */
    private static ServiceController<SongService> service;
    /** The last MediaPlayer the app made, to see whether it plays. */
    public static ShadowMediaPlayer player;

    /**
     * Registers an empty library as the device's media provider and grants storage access. The
     * app's shared player state, kept in statics across the tests of one JVM, starts afresh.
     */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        rows.clear();
        if (service != null) {
            service.destroy(); // an earlier test's service ends with it, as with its process
            service = null;
        }
        Robolectric.setupContentProvider(TestMediaLibrary.class, "media");
        // Every MediaPlayer created from here on stores its shadow in player, so player always
        // holds the newest one.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GlobalState.songs = new ArrayList<>();
        GlobalState.currentSongIndex = 0;
        GlobalState.autoPlayEnabled = true;
        GlobalState.updateHandler = GlobalState.playPauseHandler = GlobalState.playbackHandler = null;
    }

    /** Writes a small audio file in dir and adds it to the library; gives its content URI. */
    public static Uri addSong(File dir, String title, String artist, String album, int durationMs) throws IOException {
        File file = new File(dir, title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes ten bytes beginning with an ID3 header, so the file is not empty; playback
            // length comes from the MediaInfo registered below, not from these bytes.
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        }
        // Ids start at 1 and are one above the row count, so with two rows the next song gets id
        // 3; the album id reuses the same number.
        long id = rows.size() + 1;
        // Fills composer with "", track with 1 and IS_MUSIC with 1.
        rows.add(new Object[]{id, title, artist, album, file.getAbsolutePath(), durationMs, id, "", 1, 1});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
    }

    /** Deletes a song's file: MediaPlayer then fails on it as it does for a missing file. */
    public static void loseFile(String path) {
        new File(path).delete();
        // Registers an IOException for this data source, so setting it on a MediaPlayer throws.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("No such file: " + path));
    }

    /** Runs the SongService the app asked to start, as the system would. */
    public static SongService runStartedService() {
        Application app = RuntimeEnvironment.getApplication();
        if (service == null) {
            // Builds the service from the intent the app last passed to startService, and creates
            // it only once.
            service = Robolectric.buildService(SongService.class, shadowOf(app).getNextStartedService()).create();
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, SongService.class);
            // Makes ActivityManager list this service as running until runStoppedService clears
            // the list.
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(info));
        }
        // Every call delivers another start command with start id 1 and then runs the queued
        // main-looper work.
        service.startCommand(0, 1);
        idle();
        return service.get();
    }

    /** Destroys the SongService when the app asked to stop it. */
    public static void runStoppedService() {
        Application app = RuntimeEnvironment.getApplication();
        // Acts only if the app has called stopService; otherwise the service keeps running.
        if (shadowOf(app).getNextStoppedService() != null) {
            service.destroy();
            service = null;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of());
        }
    }

    public static Notification playingNotification() {
        // Requires a service created by runStartedService and returns the last notification it
        // passed to startForeground.
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    public static String playingTitle() {
        return playingNotification().extras.getString(Notification.EXTRA_TITLE);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown in a view and its children, empty ones left out. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Counts only TextViews that are shown and non-empty; isShown is false when any ancestor
        // is hidden, so hidden subtrees add nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Walks depth-first, listing a parent's text before its children's, in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** A quick horizontal stroke from fromX to toX at y. */
    public static void swipe(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Sends one midpoint move 20 ms after the down and the up at 40 ms; a swipe from 100 to
        // 500 passes through 300.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With a null projection every column in columns is returned.
        String[] names = projection != null ? projection : columns.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(names);
        List<Object[]> sorted = new ArrayList<>(rows);
        // Sorts a copy of the rows by title, ignoring case, so results come in title order
        // whatever the insertion order was.
        sorted.sort((a, b) -> ((String) a[1]).compareToIgnoreCase((String) b[1]));
        for (Object[] row : sorted) {
            // content://media/<volume>/audio/media/<id> asks for one row
            if (uri.getPathSegments().size() == 4 && !uri.getLastPathSegment().equals(String.valueOf(row[0]))) {
                continue;
            }
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) {
                // Asking for a column that is not in columns makes indexOf return -1, and the
                // array access then throws.
                values[i] = row[columns.indexOf(names[i])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int before = rows.size();
        // Removes the rows whose DATA path equals the first selection argument and ignores the
        // selection string; returns how many were removed.
        rows.removeIf(row -> row[4].equals(selectionArgs[0]));
        return before - rows.size();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = rows.stream().mapToLong(row -> (long) row[0]).max().orElse(0) + 1; // never one in use
        // Only the title and the data path come from values; the other fields are fixed, with the
        // album id stored as a long 0.
        rows.add(new Object[]{id, values.getAsString(MediaStore.MediaColumns.TITLE), "", "",
                values.getAsString(MediaStore.MediaColumns.DATA), 0, 0L, "", 0, 1});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports no rows updated.
        return 0;
    }
}
