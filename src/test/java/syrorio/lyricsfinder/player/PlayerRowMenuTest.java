/*
 * Checks each item of a music list row's overflow menu, and the row long press, with Alpha (Band)
 * and Beta (Singer) in the list. choose opens a row's popup and runs its click listener with the
 * chosen item. The lyrics checks read the extras of the next started activity. The ringtone check
 * reads the default ringtone Uri back through the content resolver. The last test ensures the menu
 * acts on the song its row shows after another screen has reloaded GlobalState.songs.
 */
package syrorio.lyricsfinder.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syrorio.lyricsfinder.player.TestMediaLibrary.idle;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import syrorio.lyricsfinder.LyricsActivity;
import syrorio.lyricsfinder.NowPlayingActivity;
import syrorio.lyricsfinder.R;
import syrorio.lyricsfinder.SongsListActivityNew;
import syrorio.lyricsfinder.utils.GlobalState;

/** The music list's row menu (songs_popup_menu) and long press. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRowMenuTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<SongsListActivityNew> screen;
    private SongsListActivityNew activity;
    private ViewGroup list;

    @Before
    public void openList() throws Exception {
        TestMediaLibrary.install();
        TestMediaLibrary.addSong(folder.getRoot(), "Alpha", "Band", "Record", 180000);
        TestMediaLibrary.addSong(folder.getRoot(), "Beta", "Singer", "Album", 150000);
        screen = Robolectric.buildActivity(SongsListActivityNew.class).setup();
        activity = screen.get();
        idle();
        list = activity.findViewById(R.id.activity_songs_list_list);
    }

    /**
     * The popup is found through ShadowPopupMenu as the latest one shown. Its listener is called
     * with the item itself rather than by clicking a menu view. idle then runs any work that was
     * posted.
     */
    private void choose(int row, int itemId) {
        list.getChildAt(row).findViewById(R.id.overflow_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    private void assertOpensLyricsOf(String title, String artist) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LyricsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("fromSongsListActivityTitle"));
        assertEquals(artist, intent.getStringExtra("fromSongsListActivityArtist"));
    }

    @Test
    public void findLyricsAndLongPressOpenLyricsOfTheRow() {
        choose(1, R.id.find_lyrics);
        assertOpensLyricsOf("Beta", "Singer");
        list.getChildAt(0).performLongClick();
        assertOpensLyricsOf("Alpha", "Band");
    }

    @Test
    public void playPlaysTheRow() {
        choose(1, R.id.play_song_popup_list);
        TestMediaLibrary.runStartedService();
        assertEquals("Beta", TestMediaLibrary.playingTitle());
    }

    @Test
    public void playNextPlaysTheFollowingRow() {
        // Play next on Alpha's row is expected to start Beta, the row after it.
        choose(0, R.id.play_next);
        TestMediaLibrary.runStartedService();
        assertEquals("Beta", TestMediaLibrary.playingTitle());
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() {
        choose(0, R.id.delete_song_from_device);
        assertFalse(new File(folder.getRoot(), "Alpha.mp3").exists());
        assertEquals("[Beta]", TestMediaLibrary.texts(list).toString());
        assertEquals("Song is deleted from your device", ShadowToast.getTextOfLatestToast());
    }

    private void assertSetAsRingtoneSetsBeta(int shown) {
        // Writing the default ringtone needs WRITE_SETTINGS. The row passed in is wherever Beta
        // currently sits, and the stored ringtone Uri must resolve back to Beta's file path.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        choose(shown, R.id.set_ringtone);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        try (Cursor row = activity.getContentResolver().query(ringtone, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(new File(folder.getRoot(), "Beta.mp3").getAbsolutePath(), row.getString(0));
        }
        assertEquals("Successfully changed ringtone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsRingtoneMakesTheSongTheDefaultRingtone() {
        assertSetAsRingtoneSetsBeta(1);
    }

    @Test
    public void menuActsOnItsRowAfterAnotherScreenReloadedTheSongs() throws Exception {
        // Aaa sorts before Alpha, so after NowPlayingActivity reloads GlobalState.songs, index 0
        // there is Aaa while this screen's row 0 still shows Alpha. Deleting row 0 must remove
        // Alpha. Setting the ringtone on the new row 0 must then pick Beta.
        TestMediaLibrary.addSong(folder.getRoot(), "Aaa", "Duo", "Disc", 100000);
        Robolectric.buildActivity(NowPlayingActivity.class).setup(); // reloads the shared list
        screen.pause().resume(); // as many songs as the device has: the list keeps its rows
        idle();
        choose(0, R.id.delete_song_from_device);
        assertEquals("[Beta]", TestMediaLibrary.texts(list).toString());
        assertEquals("Aaa", GlobalState.songs.get(0).getTitle());
        assertSetAsRingtoneSetsBeta(0);
    }
}
