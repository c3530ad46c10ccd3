/*
 * Drives the playback service through the mini player, notification actions and media keys, using
 * three songs: Alpha (180 s), Beta (150 s) and Gamma (120 s). Setup taps the first row and runs
 * the started service, so every test begins with Alpha playing. Player state is read from
 * TestMediaLibrary.player as a Robolectric MediaPlayer state. Titles come from playingTitle. The
 * tests also cover moving to the next song when one ends, a row whose file has vanished, and the
 * played-songs history table.
 */
package syrorio.lyricsfinder.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static syrorio.lyricsfinder.player.TestMediaLibrary.idle;
import static syrorio.lyricsfinder.player.TestMediaLibrary.playingTitle;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import syrorio.lyricsfinder.AudioPlayerActivity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.SongsListActivityNew;
import syrorio.lyricsfinder.database.DatabaseHelper;
import syrorio.lyricsfinder.database.LastPlayedSong;
import syrorio.lyricsfinder.database.LastPlayedSongAdapter;
import syrorio.lyricsfinder.service.SongService;

/** The service as mini player, notification and media keys drive it; what follows a song; history. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SongsListActivityNew activity;
    private ViewGroup list;

    /**
     * Songs are added after install and before the activity is built, so the list loads all three.
     * Row 0 is Alpha because rows appear in title order.
     */
    @Before
    public void playFirstSong() throws Exception {
        TestMediaLibrary.install();
        TestMediaLibrary.addSong(folder.getRoot(), "Alpha", "Band", "Record", 180000);
        TestMediaLibrary.addSong(folder.getRoot(), "Beta", "Band", "Record", 150000);
        TestMediaLibrary.addSong(folder.getRoot(), "Gamma", "Band", "Record", 120000);
        activity = Robolectric.buildActivity(SongsListActivityNew.class).setup().get();
        idle();
        list = activity.findViewById(R.id.activity_songs_list_list);
        tapRow(0);
        TestMediaLibrary.runStartedService();
    }

    private void tapRow(int row) {
        list.getChildAt(row).performClick();
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Inflates the current notification's RemoteViews into a throwaway FrameLayout. The visibility
     * returned is what the notification layout would show, not that of any live view.
     */
    private int notificationButton(int id) {
        View view = TestMediaLibrary.playingNotification().contentView.apply(activity, new FrameLayout(activity));
        return view.findViewById(id).getVisibility();
    }

    /**
     * Limits delivery to the app's own package. idle then runs the receivers on the main looper
     * before the caller asserts anything.
     */
    private void broadcast(Intent intent) {
        activity.sendBroadcast(intent.setPackage(activity.getPackageName()));
        idle();
    }

    /**
     * Only an ACTION_DOWN event is sent. Each call is expected to act as one press.
     */
    private void mediaKey(int keyCode) {
        broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    @Test
    public void miniPlayerButtonsControlPlayback() {
        assertEquals("Alpha", playingTitle());
        click(R.id.mini_player_pause_button);
        assertEquals(State.PAUSED, TestMediaLibrary.player.getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mini_player_play_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mini_player_pause_button).getVisibility());
        assertEquals(View.VISIBLE, notificationButton(R.id.play));

        click(R.id.mini_player_play_button);
        assertEquals(State.STARTED, TestMediaLibrary.player.getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mini_player_pause_button).getVisibility());
        assertEquals(View.VISIBLE, notificationButton(R.id.pause));

        click(R.id.mini_player_next_button);
        assertEquals("Beta", playingTitle());
        // Starting from Beta, two presses of previous go Beta, then Alpha, then Gamma. Previous on
        // the first song wraps around to the last.
        click(R.id.mini_player_prev_button);
        click(R.id.mini_player_prev_button);
        assertEquals("Gamma", playingTitle());

        click(R.id.mini_player_stop_playback_service_button);
        // The stop request takes effect only once the stopped service is run, so the mini player
        // check comes after it.
        TestMediaLibrary.runStoppedService();
        assertEquals(View.GONE, activity.findViewById(R.id.main_mini_player).getVisibility());
    }

    @Test
    public void notificationButtonsAndMediaKeysControlPlayback() {
        broadcast(new Intent("syrorio.lyricsfinder.pause"));
        assertEquals(State.PAUSED, TestMediaLibrary.player.getState());
        broadcast(new Intent("syrorio.lyricsfinder.play"));
        assertEquals(State.STARTED, TestMediaLibrary.player.getState());
        broadcast(new Intent("syrorio.lyricsfinder.next"));
        assertEquals("Beta", playingTitle());
        broadcast(new Intent("syrorio.lyricsfinder.previous"));
        assertEquals("Alpha", playingTitle());

        // HEADSETHOOK is expected to toggle exactly as PLAY_PAUSE does: while playing, it pauses.
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals(State.PAUSED, TestMediaLibrary.player.getState());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertEquals(State.STARTED, TestMediaLibrary.player.getState());
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Beta", playingTitle());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Alpha", playingTitle());

        // The image action must start the music list, and the delete action must stop SongService.
        broadcast(new Intent("syrorio.lyricsfinder.image"));
        assertEquals(SongsListActivityNew.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        broadcast(new Intent("syrorio.lyricsfinder.delete"));
        assertEquals(SongService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void playAndPauseReachTheServiceWhileTheFullPlayerIsOpen() {
        click(R.id.mini_player_open_full_player_button);
        // The full player is built from the intent the mini player button started, as the app
        // itself would launch it. The broadcasts below must still reach the service while that
        // screen is open.
        Robolectric.buildActivity(AudioPlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        idle();
        broadcast(new Intent("syrorio.lyricsfinder.pause"));
        assertEquals(State.PAUSED, TestMediaLibrary.player.getState());
        broadcast(new Intent("syrorio.lyricsfinder.play"));
        assertEquals(State.STARTED, TestMediaLibrary.player.getState());
    }

    @Test
    public void aSongThatEndsPlaysTheNext() {
        // 180100 ms is Alpha's 180000 ms length plus 100 ms. Advancing the main looper past the
        // end lets completion move playback on to Beta.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(180100));
        assertEquals("Beta", playingTitle());
    }

    @Test
    public void aSongWhoseFileIsGoneIsDroppedFromTheList() {
        // The next tap on Beta must show a toast and remove the row while Alpha keeps playing. The
        // CANCION table must then hold exactly one row named Beta.mp3.
        TestMediaLibrary.loseFile(folder.getRoot() + "/Beta.mp3");
        tapRow(1);
        assertEquals("Song doesn't exist!", ShadowToast.getTextOfLatestToast());
        assertEquals("[Alpha, Gamma]", TestMediaLibrary.texts(list).toString());
        assertNotEquals("Beta", playingTitle());
        assertEquals(State.STARTED, TestMediaLibrary.player.getState());
        SQLiteDatabase downloads = new DatabaseHelper(activity).getReadableDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(downloads, "CANCION", "NOMBRE = ?", new String[]{"Beta.mp3"}));
    }

    @Test
    public void stoppedAfterNoSongCouldLoadItStaysStopped() {
        // With every file gone, one tap empties the list. EMULATE makes the MediaPlayer react to
        // calls made in the wrong state. Stopping must then leave no service started again.
        for (String title : List.of("Alpha", "Beta", "Gamma")) {
            TestMediaLibrary.loseFile(folder.getRoot() + "/" + title + ".mp3");
        }
        tapRow(1);
        assertEquals("[]", TestMediaLibrary.texts(list).toString());
        TestMediaLibrary.player.setInvalidStateBehavior(InvalidStateBehavior.EMULATE); // as on a device
        click(R.id.mini_player_stop_playback_service_button);
        TestMediaLibrary.runStoppedService();
        idle();
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void playedSongsAreStoredOnceWithTheirLastPlayedTime() throws Exception {
        tapRow(1);
        // The 5 ms pause gives Alpha's replay a later played time than Beta's, so the ascending
        // order puts Beta first. Three plays (Alpha, Beta, Alpha) leave two rows, so replaying a
        // song updates its row instead of adding one.
        Thread.sleep(5);
        tapRow(0);
        List<LastPlayedSong> rows = SQLite.select().from(LastPlayedSong.class)
                .orderBy(LastPlayedSongAdapter.playedTimeProperty, true).queryList();
        assertEquals(2, rows.size());
        assertEquals("Beta", rows.get(0).getTitle());
        assertEquals("Alpha", rows.get(1).getTitle());
        assertEquals("Band", rows.get(1).getArtist());
        assertEquals(folder.getRoot() + "/Alpha.mp3", rows.get(1).getPath());
    }
}
