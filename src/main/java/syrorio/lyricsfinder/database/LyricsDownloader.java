/*
 * Records song file names in the CANCION table, each name at most once, opening and closing the
 * helper's database on every call.
 */
package syrorio.lyricsfinder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps the downloader's list of songs to fetch (CANCION in {@link DatabaseHelper}'s database):
 * download(fileName) adds the file once.
 */
public class LyricsDownloader {
    private final DatabaseHelper helper;

    public LyricsDownloader(Context context) {
        helper = new DatabaseHelper(context);
    }

    public void download(String fileName) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // A name already stored under NOMBRE is skipped, so calling download twice with the
            // same name leaves one row.
            if (DatabaseUtils.queryNumEntries(db, "CANCION", "NOMBRE = ?", new String[]{fileName}) == 0) {
                ContentValues values = new ContentValues();
                values.put("NOMBRE", fileName);
                db.insert("CANCION", null, values);
            }
        } finally {
            // Closing in finally releases the database even when the query or the insert throws.
            helper.close();
        }
    }
}
