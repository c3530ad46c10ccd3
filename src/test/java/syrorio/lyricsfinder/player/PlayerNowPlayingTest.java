/*
 * Covers NowPlayingActivity, whose creation must start the music list screen, and audio files
 * opened by ACTION_VIEW intents in either screen. Alpha (180 s, Band) and Beta (150 s, Singer) are
 * added in setUp; Beta's Uri is kept for the VIEW intents. openFile plays Beta by sending such an
 * intent to an already built screen, then runs the started service. The last two tests check that
 * the play and pause buttons follow playback after another screen has opened or been skipped.
 */
package syrorio.lyricsfinder.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syrorio.lyricsfinder.player.TestMediaLibrary.idle;
import static syrorio.lyricsfinder.player.TestMediaLibrary.texts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import syrorio.lyricsfinder.AudioPlayerActivity;
import syrorio.lyricsfinder.LyricsActivity;
import syrorio.lyricsfinder.Main2Activity;
import syrorio.lyricsfinder.NowPlayingActivity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.SongsListActivityNew;
import syrorio.lyricsfinder.adapters.SongListAdapter2;
import syrorio.lyricsfinder.utils.GlobalState;

/** NowPlayingActivity's list and mini player; audio files opened from other apps. */
@RunWith(RobolectricTestRunner.class)
public class PlayerNowPlayingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Uri beta;

    @Before
    public void setUp() throws Exception {
        TestMediaLibrary.install();
        TestMediaLibrary.addSong(folder.getRoot(), "Alpha", "Band", "Record", 180000);
        beta = TestMediaLibrary.addSong(folder.getRoot(), "Beta", "Singer", "Album", 150000);
    }

    /**
     * Consuming the music list launch here means later getNextStartedActivity calls see only
     * launches made by the test.
     */
    private NowPlayingActivity open() {
        NowPlayingActivity activity = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();
        idle();
        assertEquals(SongsListActivityNew.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return activity;
    }

    @Test
    public void listTapPlaysAndMiniPlayerShowsIt() throws Exception {
        NowPlayingActivity activity = open();
        ListView list = activity.findViewById(R.id.song_list);
        List<String> rows = texts(list);
        // 2:30 is Beta's 150000 ms.
        assertTrue(rows.toString(), rows.contains("Beta") && rows.contains("2:30"));

        // Position 1 is Beta, the second row.
        list.performItemClick(list.getChildAt(1), 1, 1);
        TestMediaLibrary.runStartedService();
        assertEquals("Beta", TestMediaLibrary.playingTitle());
        Thread.sleep(400); // the service's progress timer ticks every 300 ms
        idle();
        List<String> mini = texts(activity.findViewById(R.id.miniPlayer));
        assertTrue(mini.toString(), mini.contains("Beta Singer-Album") && mini.contains("2:30"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause_w).getVisibility());
    }

    @Test
    public void longPressOpensLyricsAndSwipeLeftTheMainScreen() {
        NowPlayingActivity activity = open();
        ListView list = activity.findViewById(R.id.song_list);
        // The long-click listener is called directly with row 0, Alpha, instead of simulating a
        // touch.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Intent lyrics = shadowOf(activity).getNextStartedActivity();
        assertEquals(LyricsActivity.class.getName(), lyrics.getComponent().getClassName());
        assertEquals("Alpha", lyrics.getStringExtra("fromSongsListActivityTitle"));

        // The lyrics launch was already consumed above, so the next started activity is the
        // swipe's target.
        TestMediaLibrary.swipe(list, 600, 100, 20);
        assertEquals(Main2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // The screen runs when the VIEW intent comes: Robolectric's recreate() reuses the intent the
    // activity was built with (not the one it set), so one built with it would replay it.
    private void assertOpenedFilePlays(Class<? extends Activity> screen) {
        // Two VIEW intents in a row must each switch playback: first Beta's Uri from addSong, then
        // Alpha's file Uri.
        ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen).setup();
        opened.newIntent(new Intent(Intent.ACTION_VIEW, beta));
        idle();
        TestMediaLibrary.runStartedService();
        assertEquals("Beta", TestMediaLibrary.playingTitle());
        // a file manager's link to the file
        opened.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(folder.getRoot(), "Alpha.mp3"))));
        idle();
        assertEquals("Alpha", TestMediaLibrary.playingTitle());
    }

    @Test
    public void musicListPlaysAnOpenedFile() {
        assertOpenedFilePlays(SongsListActivityNew.class);
    }

    @Test
    public void nowPlayingPlaysAnOpenedFile() {
        assertOpenedFilePlays(NowPlayingActivity.class);
    }

    /**
     * The controller is returned so callers can pause and resume the screen that received the VIEW
     * intent.
     */
    private ActivityController<NowPlayingActivity> openFile() {
        ActivityController<NowPlayingActivity> screen = Robolectric.buildActivity(NowPlayingActivity.class).setup();
        screen.newIntent(new Intent(Intent.ACTION_VIEW, beta));
        idle();
        TestMediaLibrary.runStartedService();
        return screen;
    }

    private static void assertShows(Activity screen, int shown, int hidden) {
        assertEquals(View.VISIBLE, screen.findViewById(shown).getVisibility());
        assertEquals(View.GONE, screen.findViewById(hidden).getVisibility());
    }

    @Test
    public void playAndPauseFollowPlaybackAlsoAfterTheMusicList() {
        ActivityController<NowPlayingActivity> screen = openFile();
        NowPlayingActivity activity = screen.get();
        activity.findViewById(R.id.pause_w).performClick();
        idle();
        assertShows(activity, R.id.play_w, R.id.pause_w);
        // The music list is built from the intent NowPlayingActivity started while being created,
        // and only then is this screen resumed. Its play and pause buttons must keep following
        // playback after that.
        screen.pause();
        Robolectric.buildActivity(SongsListActivityNew.class, shadowOf(activity).getNextStartedActivity()).setup();
        screen.resume();
        idle();
        activity.findViewById(R.id.play_w).performClick();
        idle();
        assertShows(activity, R.id.pause_w, R.id.play_w);
        activity.findViewById(R.id.pause_w).performClick();
        idle();
        assertShows(activity, R.id.play_w, R.id.pause_w);
    }

    @Test
    public void fullPlayerShowsPlayAfterAPauseWhenTheMusicListNeverOpened() throws Exception {
        // These statics are cleared by hand so the full player runs as if the music list and its
        // adapter had never been created in this process.
        Field listPlay = SongsListActivityNew.class.getDeclaredField("playButton");
        listPlay.setAccessible(true);
        listPlay.set(null, null); // the music list never opened
        SongListAdapter2.visualizerHandler = null;
        GlobalState.isShuffled = false;
        NowPlayingActivity activity = openFile().get();
        // Earlier launches are cleared so the next started activity is the full player that
        // gotoPlayer opens.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.gotoPlayer).performClick();
        ActivityController<AudioPlayerActivity> player =
                Robolectric.buildActivity(AudioPlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        activity.sendBroadcast(new Intent("syrorio.lyricsfinder.pause").setPackage(activity.getPackageName()));
        idle();
        // After the pause broadcast, btnPlay must be visible and btnServiceToggle gone.
        assertShows(player.get(), R.id.btnPlay, R.id.btnServiceToggle);
    }
}
