/*
 * Exercises the music list screen against songs put into TestMediaLibrary: listing and title
 * order, the storage permission, the empty state, swipes that open Main2Activity, a tap that plays
 * a song, the contrast of the playing row, and the first-run guide over the mini player's album
 * art. open builds the activity through setup and drains the main looper, so any loading it posts
 * has finished. nextScreen and findGuide read only what the activity started or added to its
 * window. No state is shared between tests beyond the fresh install in setUp.
 */
package syrorio.lyricsfinder.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syrorio.lyricsfinder.player.TestMediaLibrary.idle;
import static syrorio.lyricsfinder.player.TestMediaLibrary.texts;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import syrorio.lyricsfinder.AudioPlayerActivity;
import syrorio.lyricsfinder.Main2Activity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.SongsListActivityNew;
import syrorio.lyricsfinder.utils.MediaUtils;

/** The music list (SongsListActivityNew): songs, a tap that plays, swipes and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class PlayerMusicListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        TestMediaLibrary.install();
    }

    private SongsListActivityNew open() {
        // setup runs create, start and resume in turn. idle then lets work posted to the main
        // looper finish, so the rows exist when the test reads them.
        SongsListActivityNew activity = Robolectric.buildActivity(SongsListActivityNew.class).setup().get();
        idle();
        return activity;
    }

    private static String nextScreen(SongsListActivityNew activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The guide is expected as the top child of the decor view. Any other top child, such as after
     * the guide has closed, gives null.
     */
    private static GuideView findGuide(ViewGroup decor) {
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof GuideView ? (GuideView) last : null;
    }

    @Test
    public void listShowsTheDevicesSongs() throws Exception {
        TestMediaLibrary.addSong(folder.getRoot(), "Blue Sky", "Band", "Record", 180000);
        TestMediaLibrary.addSong(folder.getRoot(), "Autumn", "Singer", "Album", 120000);
        // Autumn comes first although it was added second, so the list is expected in title order.
        assertEquals("[Autumn, Blue Sky]", texts(open().findViewById(R.id.activity_songs_list_list)).toString());
    }

    @Test
    public void withoutStoragePermissionNothingIsListedUntilItIsGranted() throws Exception {
        TestMediaLibrary.addSong(folder.getRoot(), "Autumn", "Singer", "Album", 120000);
        // Permissions are denied before the activity is built, so its first load shows the toast
        // and an empty list. Granting them and passing through pause and resume must fill the same
        // list view.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SongsListActivityNew> screen = Robolectric.buildActivity(SongsListActivityNew.class).setup();
        assertTrue(ShadowToast.showedToast("You must grant this permission otherwise app will not work!"));
        View list = screen.get().findViewById(R.id.activity_songs_list_list);
        assertEquals("[]", texts(list).toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.pause().resume();
        idle();
        assertEquals("[Autumn]", texts(list).toString());
    }

    @Test
    public void emptyLibraryShowsNoMediaFoundAndSwipeLeftOpensTheMainScreen() {
        SongsListActivityNew activity = open();
        TextView empty = activity.findViewById(R.id.empty_list_item);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No media found", empty.getText().toString());
        // Moving from x 600 to x 100 is a leftward swipe over the empty screen's content view.
        TestMediaLibrary.swipe(activity.findViewById(android.R.id.content), 600, 100, 20);
        assertEquals(Main2Activity.class.getName(), nextScreen(activity));
    }

    @Test
    public void swipingARowRightOpensTheMainScreen() throws Exception {
        TestMediaLibrary.addSong(folder.getRoot(), "Blue Sky", "Band", "Record", 180000);
        SongsListActivityNew activity = open();
        View list = activity.findViewById(R.id.activity_songs_list_list);
        // Moving from 50 px to 50 px short of the right edge is a rightward swipe across a list
        // row.
        TestMediaLibrary.swipe(list, 50, list.getWidth() - 50, 20);
        assertEquals(Main2Activity.class.getName(), nextScreen(activity));
    }

    @Test
    public void tapPlaysTheSongInServiceNotificationAndMiniPlayer() throws Exception {
        TestMediaLibrary.addSong(folder.getRoot(), "Blue Sky", "Band", "Record", 180000);
        TestMediaLibrary.addSong(folder.getRoot(), "Autumn", "Singer", "Album", 120000);
        SongsListActivityNew activity = open();
        ViewGroup list = activity.findViewById(R.id.activity_songs_list_list);
        // Row 1 is Blue Sky, since Autumn sorts first.
        list.getChildAt(1).performClick();
        idle();
        TestMediaLibrary.runStartedService();
        assertEquals("Blue Sky", TestMediaLibrary.playingTitle());
        View notification = TestMediaLibrary.playingNotification().contentView.apply(activity, list);
        // text2 of the notification is expected to hold the album, and its image must have a
        // drawable.
        assertEquals("Record", ((TextView) notification.findViewById(R.id.text2)).getText().toString());
        assertNotNull(((ImageView) notification.findViewById(R.id.image)).getDrawable());
        // The visualizer is shown only on the row of the playing song.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.visualizer_view).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.visualizer_view).getVisibility());
        Thread.sleep(400); // the service's progress timer ticks every 300 ms
        idle();
        List<String> mini = texts(activity.findViewById(R.id.main_mini_player));
        // The mini player joins the title with artist-album, and 180000 ms shows as 3:00.
        assertTrue(mini.toString(), mini.contains("Blue Sky Band-Record") && mini.contains("3:00"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mini_player_pause_button).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "ldpi") // the playing row's 40dp bars are 30 px tall
    public void thePlayingTitleReadsOnItsRowLikeTheOthers() throws Exception {
        TestMediaLibrary.addSong(folder.getRoot(), "Alpha", "Band", "Record", 180000);
        TestMediaLibrary.addSong(folder.getRoot(), "Beta", "Band", "Record", 150000);
        MediaUtils.setShowcaseShown(true, RuntimeEnvironment.getApplication()); // no guide dims the list
        SongsListActivityNew activity = open();
        ViewGroup list = activity.findViewById(R.id.activity_songs_list_list);
        list.getChildAt(1).performClick();
        idle();
        TestMediaLibrary.runStartedService();
        View decor = activity.getWindow().getDecorView();
        // Native graphics mode draws the whole decor into a real bitmap, so pixels and text
        // colours can be compared.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        for (int row = 0; row < 2; row++) {
            TextView title = list.getChildAt(row).findViewById(R.id.song_name);
            int[] at = new int[2];
            title.getLocationInWindow(at);
            // The pixel at the top-left of each title's bounds is taken as the background behind
            // it. Adding 0.05 to each luminance gives the standard contrast ratio; for example,
            // white text (1.05) on a background of luminance 0.18 (0.23) gives about 4.57, which
            // passes the 4.5 threshold.
            float back = Color.luminance(screen.getPixel(at[0], at[1])) + .05f;
            float text = Color.luminance(title.getCurrentTextColor()) + .05f;
            assertTrue(row + " " + back, Math.max(back, text) / Math.min(back, text) >= 4.5);
        }
    }

    @Test
    public void guideOnTheAlbumArtOpensTheFullPlayerOnce() throws Exception {
        TestMediaLibrary.addSong(folder.getRoot(), "Alpha", "Band", "Record", 180000);
        SongsListActivityNew activity = open();
        ViewGroup list = activity.findViewById(R.id.activity_songs_list_list);
        list.getChildAt(0).performClick();
        idle();
        TestMediaLibrary.runStartedService();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // An explicit 480 by 800 layout gives the art view a real size and window position, which
        // the touch below aims at.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        View art = activity.findViewById(R.id.mini_player_album_art);
        int[] at = new int[2];
        art.getLocationInWindow(at);
        // The touch point is the centre of the album art in window coordinates.
        float x = at[0] + art.getWidth() / 2f;
        float y = at[1] + art.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        GuideView guide = findGuide(decor);
        // A DOWN and then an UP 10 ms later at the same point make a tap. It is sent to the guide
        // because the guide sits on top of the window.
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(AudioPlayerActivity.class.getName(), nextScreen(activity));

        // A second tap must not bring the guide back, so it shows only once.
        list.getChildAt(0).performClick();
        idle();
        assertNull(findGuide(decor));
    }
}
