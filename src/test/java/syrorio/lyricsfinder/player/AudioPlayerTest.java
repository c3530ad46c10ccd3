/*
 * Exercises the music player screen, its background song service and the floating lyrics overlay
 * together under Robolectric, asserting on what the user would see. setUp writes two songs into
 * the app's files folder and registers their duration with ShadowMediaPlayer: "line", with a
 * 100-line LRC, and "silence", without one. It then resets the static GlobalState fields, starts
 * SongService and reports it as running to ActivityManager. Tests drive the screens through shared
 * helpers: boom and moreOption pick menu entries, seekToPercent imitates a user seek, awaitTick
 * lets the service's timer deliver positions, and drawn records what a view paints. Because
 * GlobalState is static and outlives a test, each test relies on setUp's reset, and tearDown
 * destroys the service it started.
 */
package syrorio.lyricsfinder.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import syrorio.lyricsfinder.AudioPlayerActivity;
import syrorio.lyricsfinder.CircleVisibleMusicSettingActivity;
import syrorio.lyricsfinder.LyricsActivity;
import syrorio.lyricsfinder.QuoteActivity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.activity.VisibleBgSettingActivity;
import syrorio.lyricsfinder.service.FloatingLyricsService;
import syrorio.lyricsfinder.service.SongService;
import syrorio.lyricsfinder.utils.AppSettings;
import syrorio.lyricsfinder.utils.BackgroundPrefs;
import syrorio.lyricsfinder.utils.GlobalState;
import syrorio.lyricsfinder.utils.MediaUtils;
import syrorio.lyricsfinder.utils.Song;

/** The full player; SongService plays "line.mp3", whose .lrc has "line N" at N seconds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioPlayerTest.DeviceVisualizer.class)
public class AudioPlayerTest {

    /** The device's capture sizes, which Robolectric's Visualizer leaves unanswered. */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        /**
         * Index 0 is the smallest and index 1 the largest capture size, as
         * Visualizer.getCaptureSizeRange defines; the platform method is static, so the shadow's
         * is too.
         */
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }
    }

    /**
     * The Robolectric application, shared by every helper that reads preferences, grants
     * permissions or inspects started intents.
     */
    private Application app;
    /**
     * Folder holding each song's mp3 and lrc files, created fresh under the app's files directory
     * in setUp.
     */
    private File dir;
    /**
     * Kept so tearDown can destroy the same service setUp created and started.
     */
    private ServiceController<SongService> service;

    /**
     * Overwrites the file with the UTF-8 bytes of the text and returns the same File, so callers
     * can pass it straight to Uri.fromFile.
     */
    static File write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * The mp3 holds placeholder bytes that are never decoded; playback comes from
     * ShadowMediaPlayer, which gives the path a 100000 ms duration, the same length passed to
     * Song.
     */
    private Song song(String name, boolean withLrc) throws IOException {
        File mp3 = write(new File(dir, name + ".mp3"), "audio");
        if (withLrc) {
            StringBuilder lrc = new StringBuilder();
            // One lyric per second from 0 to 99, so with a 100-second song seeking to N percent
            // lands exactly on "name N".
            for (int s = 0; s < 100; s++) {
                lrc.append(String.format("[%02d:%02d.00]%s %d\n", s / 60, s % 60, name, s));
            }
            write(new File(dir, name + ".lrc"), lrc.toString());
        }
        // The second MediaInfo argument is the preparation delay; 0 lets the shadow player become
        // prepared without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(100000, 0));
        return new Song(name, "Artist", "Album", mp3.getPath(), 100000, 1, "", 1);
    }

    @Before
    public void setUp() throws Exception {
        SettingsScreensTest.freshSettings();
        app = RuntimeEnvironment.getApplication();
        // Marks the first-run showcase as already seen, so its overlay does not cover the player;
        // firstRunShowcasePointsAtTheMenuAndOpensIt clears this again.
        app.getSharedPreferences("tut", 0).edit().putBoolean("firstTimeShowCaseAudioPlayerActivity", false).commit();
        dir = new File(app.getFilesDir(), "mp3 Music"); // "mp3" in a folder name: the .lrc is still found
        dir.mkdirs();
        // Index 0 is the song with lyrics and index 1 the one without, so btnNext moves a test
        // from synced lines to none.
        GlobalState.songs = new ArrayList<>();
        GlobalState.songs.add(song("line", true));
        GlobalState.songs.add(song("silence", false));
        GlobalState.currentSongIndex = 0;
        GlobalState.lyricsHandler = null;
        GlobalState.floatingLyricsHandler = null;
        AudioPlayerActivity.reloadHandler = null;
        AudioPlayerActivity.refreshHandler = null;
        // as the song list does
        GlobalState.autoPlayEnabled = false;
        // startCommand(0, 1) passes no flags and start id 1.
        service = Robolectric.buildService(SongService.class).create().startCommand(0, 1);
        // ActivityManager.getRunningServices reports this list;
        // backClosesThePlayerAndItClosesItselfWithoutTheService empties it and expects a newly
        // opened player to finish.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SongService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /** Lets SongService's timer tick (every 300 ms). */
    static void awaitTick() throws InterruptedException {
        // The first idle runs work already posted to the main looper, the 450 ms real sleep covers
        // one 300 ms period with margin, and the second idle runs what that tick posted back to
        // the main thread.
        ShadowLooper.idleMainLooper();
        Thread.sleep(450);
        ShadowLooper.idleMainLooper();
    }

    private AudioPlayerActivity open() {
        // setup() runs the whole create, start, postCreate, resume and visible sequence, so the
        // returned activity is showing.
        return Robolectric.buildActivity(AudioPlayerActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view showing this text in the latest dialog. */
    static View inDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches case-insensitively on contained
        // text; the first match is returned, and found.get(0) throws if none matched, which fails
        // the calling test.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Taps this boom menu entry; the menu acts 700 ms later. */
    static void boom(Activity activity, String entry) {
        // The first click opens the menu as a dialog; the entry's label sits two levels below the
        // clickable button, hence the getParent().getParent().
        activity.findViewById(R.id.bmb).performClick();
        ((View) inDialog(entry).getParent().getParent()).performClick();
        // Advancing the main looper one second passes the 700 ms delay, so the entry's action has
        // run before the helper returns.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void moreOption(Activity activity, String text, int position) {
        // The More entry opens a list dialog; position must be the row's index in that list and is
        // passed as the item id as well.
        boom(activity, "More");
        View row = inDialog(text);
        ((ListView) row.getParent()).performItemClick(row, position, position);
    }

    private static void seekToPercent(SeekBar bar, int percent) {
        // setProgress reports its change with fromUser false, so the listener is called again with
        // true to take the same path as a finger drag; with 100 seconds per 100 percent, 25 means
        // 25 s.
        bar.setProgress(percent);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, percent, true);
    }

    @Test
    public void showsTheSyncedLinesAtThePlayingPositionAndSeeks() throws Exception {
        // The header shows the first song's name because setUp sets currentSongIndex to 0.
        AudioPlayerActivity activity = open();
        assertEquals("line", text(activity, R.id.player_header_text));
        seekToPercent(activity.findViewById(R.id.progressBar), 25);
        awaitTick();
        // At 25 s the current line is the one timed at 25 s, with its neighbours timed at 24 s and
        // 26 s on either side.
        assertEquals("line 24", text(activity, R.id.previous_line));
        assertEquals("line 25", text(activity, R.id.current_line));
        assertEquals("line 26", text(activity, R.id.next_line));
        assertEquals("0:25", text(activity, R.id.current_time_view));
        assertEquals("1:40", text(activity, R.id.total_time_view));
        // The circle visualizer stays hidden while synced lyrics are shown; the screenshot test
        // shows it for the song without lyrics.
        assertEquals(View.GONE, activity.findViewById(R.id.circle_visualizer).getVisibility());

        // timing correction: two taps back look the lines up 300 ms earlier
        boom(activity, "Lyrics timing correction");
        // The correction dialog is the latest one, found after boom has waited for the menu's
        // delay.
        Dialog timing = ShadowDialog.getLatestDialog();
        timing.findViewById(R.id.decrease_button).performClick();
        timing.findViewById(R.id.decrease_button).performClick();
        // Cancel only closes the dialog; the test expects the two decreases to stay in effect
        // afterwards.
        timing.findViewById(R.id.cancel_button).performClick();
        seekToPercent(activity.findViewById(R.id.progressBar), 25);
        awaitTick();
        assertEquals("line 24", text(activity, R.id.current_line));

        activity.findViewById(R.id.btnNext).performClick();
        ShadowLooper.idleMainLooper();
        // The second song has no LRC file, so the current line is expected to be empty.
        assertEquals("silence", text(activity, R.id.player_header_text));
        assertEquals("", text(activity, R.id.current_line));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void artVisualizerAndTheDiskTurningWhilePlaying() throws Exception {
        // album 1's art in the media provider
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 200 x 100 PNG served at the album art URI; the test expects both the disk and the song
        // layout's background to carry a bitmap 100 pixels wide.
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://media/external/audio/albumart/1"),
                () -> new ByteArrayInputStream(png.toByteArray()));
        AudioPlayerActivity activity = open();
        ImageView disk = activity.findViewById(R.id.disk_view);
        assertEquals(100, ((BitmapDrawable) disk.getDrawable()).getBitmap().getWidth());
        assertEquals(100, ((BitmapDrawable) activity.findViewById(R.id.layoutOfSong).getBackground()).getBitmap().getWidth());
        // the audio's spectrum draws the circle's bars
        Field visualizer = AudioPlayerActivity.class.getDeclaredField("visualizer");
        visualizer.setAccessible(true);
        ShadowVisualizer audio = Shadow.extract(visualizer.get(activity));
        audio.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                // Every FFT byte is 90, a constant non-zero spectrum, and the returned 0 reports
                // success.
                Arrays.fill(fft, (byte) 90);
                return 0;
            }
        });
        // triggerDataCapture delivers the source's FFT to the activity's capture listener, which
        // feeds the circle.
        audio.triggerDataCapture();
        // Bars are recorded as line paint events only under LEGACY graphics mode, which this test
        // declares; the first bar must be more than 50 pixels long.
        ShadowCanvas.LinePaintHistoryEvent bar = drawn(activity.findViewById(R.id.circle_visualizer)).getDrawnLine(0);
        assertTrue(bar.stopX - bar.startX > 50);
        // the service plays the song: the play button is hidden and the disk turns
        assertEquals(View.GONE, activity.findViewById(R.id.btnPlay).getVisibility());
        // Two seconds of looper time let the disk's rotation run while the service is playing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(disk.getRotation() > 0);

        // After the toggle, destroying the service is expected to bring the play button back.
        activity.findViewById(R.id.btnServiceToggle).performClick();
        service.destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPlay).getVisibility());
    }

    @Test
    public void chosenLrcIsStoredAndShownAndTxtShowsWhole() throws Exception {
        // The permission is granted up front, so the LRC choice goes straight to the file chooser.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AudioPlayerActivity activity = open();
        File chosen = write(new File(dir, "chosen.lrc"), "[00:00.00]chosen start\n[00:30.00]chosen later\n");
        boom(activity, "Choose a LRC file");
        ShadowActivity.IntentForResult lrcChooser = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 2 belongs to the LRC chooser; the TXT chooser further down uses 100.
        assertEquals(2, lrcChooser.requestCode);
        // receiveResult hands the chosen file's Uri back to onActivityResult as if the chooser had
        // returned it.
        shadowOf(activity).receiveResult(lrcChooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        // The choice is stored under the current song's title in the SolyLrc preferences.
        assertEquals("line", app.getSharedPreferences("SolyLrc", 0).getString("songTitle", ""));
        seekToPercent(activity.findViewById(R.id.progressBar), 40);
        awaitTick();
        // At 40 s the chosen file's latest line at or before that time is the one at 30 s.
        assertEquals("chosen later", text(activity, R.id.current_line));

        // the choice is kept for the song: a new player shows it again
        AudioPlayerActivity again = open();
        awaitTick();
        assertEquals("chosen later", text(again, R.id.current_line));

        File txt = write(new File(dir, "words.txt"), "first verse\nsecond verse");
        boom(activity, "Choose a TXT file");
        ShadowActivity.IntentForResult txtChooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, txtChooser.requestCode);
        shadowOf(activity).receiveResult(txtChooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));
        // The text file's two lines are expected back with a newline after each, including the
        // last, and shown in the scrolling lyrics view.
        assertEquals("first verse\nsecond verse\n", text(activity, R.id.lyrics));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lrc_scroll).getVisibility());
    }

    @Test
    public void floatingLyricsCostCoinsEarnedByVideoAndStartOnceOverlayIsAllowed() {
        AudioPlayerActivity activity = open();
        boom(activity, "Floating lyrics");
        // Answering Yes to the coin offer is expected to add 50 coins and say so in a toast.
        inDialog("Yes").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(50, BackgroundPrefs.getCoins(app));
        assertEquals("Now you have 50 coins!", ShadowToast.getTextOfLatestToast());

        // With overlay drawing refused, choosing floating lyrics again opens the system's overlay
        // permission screen for a result instead.
        ShadowSettings.setCanDrawOverlays(false);
        boom(activity, "Floating lyrics");
        Intent permission = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // the settings screen gives no result data
        shadowOf(activity).receiveResult(permission, Activity.RESULT_CANCELED, null);
        assertEquals(FloatingLyricsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Starting the overlay costs 5 coins: 50 - 5 = 45.
        assertEquals(45, BackgroundPrefs.getCoins(app));
    }

    @Test
    public void floatingLyricsFollowTheSongAndItsLrc() throws Exception {
        // the mini player's progress handler, which the service feeds first
        GlobalState.lyricsHandler = new Handler(Looper.getMainLooper());
        ServiceController<FloatingLyricsService> floating = Robolectric.buildService(FloatingLyricsService.class).create();
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews();
        // The overlay is the last view added to the window manager, that is, the one the floating
        // service has just added.
        View overlay = windows.get(windows.size() - 1);
        GlobalState.seekHandler.sendMessage(GlobalState.seekHandler.obtainMessage(0, 10));
        awaitTick();
        TextView lyrics = overlay.findViewById(R.id.lyrics);
        assertEquals("line 10", lyrics.getText().toString());

        // a song without lyrics, then back
        GlobalState.currentSongIndex = 1;
        // After the index is changed, an empty message 0 on updateHandler makes the overlay reload
        // for the new song.
        GlobalState.updateHandler.sendEmptyMessage(0);
        awaitTick();
        assertTrue(lyrics.getText().toString().startsWith("Choose a LRC file first!"));
        GlobalState.currentSongIndex = 0;
        GlobalState.updateHandler.sendEmptyMessage(0);
        // Back on song 0, another position message is needed for the overlay to show a line again.
        GlobalState.seekHandler.sendMessage(GlobalState.seekHandler.obtainMessage(0, 20));
        awaitTick();
        assertEquals("line 20", lyrics.getText().toString());

        overlay.findViewById(R.id.open).performClick();
        assertEquals(AudioPlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The Open button starts the player activity and the service stops itself.
        assertTrue(shadowOf(floating.get()).isStoppedBySelf());
    }

    @Test
    public void searchBlurAndQuote() throws Exception {
        AudioPlayerActivity activity = open();
        boom(activity, "Search for lyrics");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(LyricsActivity.class.getName(), search.getComponent().getClassName());
        // The search screen receives the title and artist as extras under the song list's keys.
        assertEquals("line", search.getStringExtra("fromSongsListActivityTitle"));
        assertEquals("Artist", search.getStringExtra("fromSongsListActivityArtist"));

        moreOption(activity, "Blur background", 0);
        AlertDialog blur = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling lets the blur dialog lay out, so the seek bar has a size and the tap below lands
        // on it.
        ShadowLooper.idleMainLooper();
        // The radius seek bar is taken as the first child of the container that holds the dialog's
        // message text.
        SeekBar radius = (SeekBar) ((ViewGroup) inDialog("Blur background in order").getParent()).getChildAt(0);
        SettingsScreensTest.tap(radius, radius.getWidth() / 2f, radius.getHeight() / 2f);
        blur.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The assertion compares the saved radius with whatever progress the tap produced, so it
        // holds for any value the tap sets.
        assertEquals(radius.getProgress(), MediaUtils.getBlurRadius(app));

        seekToPercent(activity.findViewById(R.id.progressBar), 50);
        awaitTick();
        moreOption(activity, "Create quote", 1);
        Intent quote = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuoteActivity.class.getName(), quote.getComponent().getClassName());
        // A quote holds the previous, current and next lines at 50 s, joined by newlines.
        assertEquals("line 49\nline 50\nline 51", quote.getStringExtra("quote"));
    }

    private static ShadowLegacyCanvas drawn(View view) {
        // A 400 x 400 bitmap and layout give the view a size, without which it would draw nothing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 400, 400);
        view.draw(canvas);
        // The cast to ShadowLegacyCanvas holds only under LEGACY graphics mode, which every test
        // calling this helper declares.
        return (ShadowLegacyCanvas) Shadow.extract(canvas);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void visualSettingsChangedInTheirScreensChangeThePlayer() {
        ActivityController<AudioPlayerActivity> player = Robolectric.buildActivity(AudioPlayerActivity.class).setup();
        AudioPlayerActivity activity = player.get();
        activity.findViewById(R.id.btn_options).performClick();
        // The options dialog is read after one second of looper time, which gives any delayed
        // opening time to finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog choice = ShadowDialog.getLatestDialog();

        choice.findViewById(R.id.btnVisibleMusicSetting).performClick();
        assertEquals(CircleVisibleMusicSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        choice.findViewById(R.id.btnVisibleBgSetting).performClick();
        assertEquals(VisibleBgSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // as those screens save them (SettingsScreensTest)
        AppSettings.getInstance().setCakeCount(17);
        AppSettings.getInstance().setBgVisible(false);

        // the player applies the circle settings when the dialog closes, the background on resume
        choice.dismiss();
        ShadowLooper.idleMainLooper();
        // The test expects dismissing the dialog to apply the circle settings and pause then
        // resume to apply the background; 17 bars then mean 17 recorded lines.
        player.pause().resume();
        assertEquals(17, drawn(activity.findViewById(R.id.circle_visualizer)).getLinePaintHistoryCount());
        // No pause or resume follows this setter, so the next draw is expected to read the
        // circle's visibility anew and paint nothing.
        AppSettings.getInstance().setCircleVisible(false);
        assertEquals(0, drawn(activity.findViewById(R.id.circle_visualizer)).getLinePaintHistoryCount());
        assertEquals(0, drawn(activity.findViewById(R.id.big_visualizer)).getCirclePaintHistoryCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void firstRunShowcasePointsAtTheMenuAndOpensIt() {
        // Clearing the tut preferences removes the seen flag, so this player shows the first-run
        // showcase.
        app.getSharedPreferences("tut", 0).edit().clear().commit();
        AudioPlayerActivity activity = open();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The showcase is added as the last child of the window's decor view.
        View showcase = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(showcase instanceof me.toptas.fancyshowcase.FancyShowCaseView);
        // Its spotlight is drawn as a single circle.
        assertEquals(1, drawn(showcase).getCirclePaintHistoryCount());
        // A single ACTION_UP anywhere on the showcase is expected to dismiss it, open the menu and
        // store the flag as false.
        showcase.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(inDialog("Choose a LRC file").isShown());
        assertFalse(app.getSharedPreferences("tut", 0).getBoolean("firstTimeShowCaseAudioPlayerActivity", true));
    }

    @Test
    public void backClosesThePlayerAndItClosesItselfWithoutTheService() throws Exception {
        ActivityController<AudioPlayerActivity> player = Robolectric.buildActivity(AudioPlayerActivity.class).setup();
        AudioPlayerActivity activity = player.get();
        // The visualizer is read before the activity is destroyed, so the test still holds the
        // released instance afterwards.
        Field field = AudioPlayerActivity.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        Visualizer visualizer = (Visualizer) field.get(activity);
        activity.findViewById(R.id.btn_back_audio).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        player.destroy();
        // Visualizer methods throw IllegalStateException once released, so this throw shows that
        // destroying the player released it.
        assertThrows(IllegalStateException.class, visualizer::getEnabled); // released

        // With SongService listed as running, a new player stays open; with an empty list it
        // finishes at once.
        assertFalse(open().isFinishing());
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.emptyList());
        assertTrue(open().isFinishing());
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // One move between down and up is enough for the overlay's drag handling; every event uses
        // time 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void floatingLyricsMoveResizeFollowANewLrcAndClose() throws Exception {
        ServiceController<FloatingLyricsService> floating = Robolectric.buildService(FloatingLyricsService.class).create();
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews();
        View overlay = windows.get(windows.size() - 1);
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) overlay.getLayoutParams();
        View root = overlay.findViewById(R.id.root);
        drag(root, 50, 50, 120, 80);
        // Before Move is tapped, dragging leaves the window where it was.
        assertEquals(0, place.x);
        overlay.findViewById(R.id.move).performClick();
        drag(root, 50, 50, 120, 80);
        // In move mode the window shifts by the finger's travel: 120 - 50 = 70 across, and 80 - 50
        // = 30 down from a starting y of 100, giving 130.
        assertEquals(70, place.x);
        assertEquals(130, place.y);
        // resizing turns moving off; the size follows the finger
        overlay.findViewById(R.id.resize).performClick();
        drag(root, 200, 300, 300, 400);
        assertEquals(70, place.x);
        // The x stays at 70 because resizing turns moving off; the sizes equal the finger's end
        // minus the window's origin: 300 - 70 = 230 and 400 - 130 = 270.
        assertEquals(230, place.width);
        assertEquals(270, place.height);

        // an LRC chosen in the player replaces the song's own
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AudioPlayerActivity activity = open();
        File chosen = write(new File(dir, "chosen.lrc"), "[00:00.00]chosen start\n[00:30.00]chosen later\n");
        boom(activity, "Choose a LRC file");
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        GlobalState.seekHandler.sendMessage(GlobalState.seekHandler.obtainMessage(0, 40));
        awaitTick();
        assertEquals("chosen later", ((TextView) overlay.findViewById(R.id.lyrics)).getText().toString());

        overlay.findViewById(R.id.close).performClick();
        // Close stops the service itself, and destroying it is expected to remove the overlay from
        // the window manager.
        assertTrue(shadowOf(floating.get()).isStoppedBySelf());
        floating.destroy();
        assertFalse(((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews().contains(overlay));
    }

    /** Draws the screen into target/screens/NAME.png and checks that these views are laid out. */
    private static void screen(Activity activity, String name, int... ids) throws IOException {
        // One second of looper time lets delayed layout and animations settle before the picture
        // is taken.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the decor view has zero width or height, so the screen
        // must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int id : ids) {
            View view = activity.findViewById(id);
            // Each view must be shown and have a non-zero size; the message names the screen and
            // the id of the view that failed.
            assertTrue(name + " " + id, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "h900dp")
    public void screensRenderWithEveryView() throws Exception {
        AudioPlayerActivity player = open();
        screen(player, "player", R.id.btn_back_audio, R.id.player_header_text, R.id.btn_options, R.id.bmb,
                R.id.previous_line, R.id.current_line, R.id.next_line, R.id.current_time_view, R.id.progressBar,
                R.id.total_time_view, R.id.btnPrevious, R.id.btnServiceToggle, R.id.btnNext);
        // a song without lyrics shows the disk and the visualizers instead
        player.findViewById(R.id.btnNext).performClick();
        screen(player, "player_without_lrc", R.id.big_visualizer, R.id.circle_visualizer, R.id.disk_view);
        screen(Robolectric.buildActivity(VisibleBgSettingActivity.class).setup().get(), "background_settings",
                R.id.checkedTextView, R.id.sliderContainer, R.id.selectProgressBar, R.id.color_wheel, R.id.bg);
        screen(Robolectric.buildActivity(CircleVisibleMusicSettingActivity.class).setup().get(), "circle_settings",
                R.id.cvms_visible_checkbox, R.id.cvms_visualizer, R.id.cvms_circle_pie_count, R.id.cvms_stroke_width,
                R.id.cvms_color_add, R.id.cvms_color_edit, R.id.cvms_color_remove, R.id.cvms_display_color_container);
        // QuoteActivity gets its three lines through the same "quote" extra the player sends.
        Intent quote = new Intent().putExtra("quote", "before\nnow\nafter");
        screen(Robolectric.buildActivity(QuoteActivity.class, quote).setup().get(), "quote",
                R.id.photo_editor_view, R.id.btn_quote_share);
    }
}
