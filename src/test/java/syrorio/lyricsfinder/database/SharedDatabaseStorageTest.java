package syrorio.lyricsfinder.database;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedDatabaseStorageTest {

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
