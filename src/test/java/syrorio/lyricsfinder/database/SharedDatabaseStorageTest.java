package syrorio.lyricsfinder.database;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import b.f.a.a.f.d.f_2;
import b.f.a.a.f.d.n;
import b.f.a.a.f.d.o;
import b.f.a.a.f.d.t.b_2;

/** The app's tables stored in SQLite through its own model adapters (SolyApplication opens them). */
@RunWith(RobolectricTestRunner.class)
public class SharedDatabaseStorageTest {

    private static LastPlayedSong playedSong(String title, long playedTime) {
        LastPlayedSong song = new LastPlayedSong();
        song.setTitle(title);
        song.setArtist("Artist");
        song.setAlbum("Album");
        song.setPath("/music/" + title + ".mp3");
        song.setDuration(180000);
        song.setPlayedTime(playedTime);
        return song;
    }

    private static List<LastPlayedSong> historyByPlayedTime() {
        return o.a(new b_2[0]).a(LastPlayedSong.class).a(LastPlayedSongAdapter.playedTimeProperty, true).e();
    }

    @Test
    public void playHistoryKeepsOneRowPerSongAndUpdatesItsPlayedTime() {
        LastPlayedSong first = playedSong("One", 2000);
        first.save();
        playedSong("Two", 1000).save();

        List<LastPlayedSong> rows = historyByPlayedTime();
        assertEquals(2, rows.size());
        assertEquals("Two", rows.get(0).getTitle());
        assertEquals("/music/One.mp3", rows.get(1).getPath());
        assertEquals(180000, rows.get(1).getDuration());

        // Played again: the stored row gets the new time, as SongService does it.
        LastPlayedSong replayed = rows.get(0);
        replayed.setPlayedTime(3000);
        replayed.update();
        // Saving a model that has its row updates that row too.
        first.setPlayedTime(4000);
        first.save();

        rows = historyByPlayedTime();
        assertEquals(2, rows.size());
        assertEquals("Two", rows.get(0).getTitle());
        assertEquals(3000, rows.get(0).playedTime);
        assertEquals(4000, rows.get(1).playedTime);
    }

    @Test
    public void searchHistoryIsListedInOrderAndCleared() {
        HistoryItem first = new HistoryItem();
        first.setArtist("Adele");
        first.setTitle("Hello");
        first.save();
        HistoryItem second = new HistoryItem();
        second.setTitle("Untitled");
        second.save();

        List<HistoryItem> items = o.a(new b_2[0]).a(HistoryItem.class).e();
        assertEquals(2, items.size());
        assertEquals("Adele", items.get(0).getArtist());
        assertEquals("Hello", items.get(0).getTitle());
        assertEquals(null, items.get(1).getArtist());
        assertEquals(2, items.get(1).id);

        f_2.a(HistoryItem.class, new n[0]);
        assertEquals(0, o.a(new b_2[0]).a(HistoryItem.class).e().size());
    }

    @Test
    public void aSongThatFailsToLoadIsListedForDownloadOnce() {
        LyricsDownloader downloader = new LyricsDownloader(RuntimeEnvironment.getApplication());
        downloader.download("Song.mp3");
        downloader.download("Song.mp3");

        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "CANCION", "NOMBRE = ?", new String[]{"Song.mp3"}));
        db.close();
    }
}
