/*
 * Creates a local SQLite database at schema version 1 holding a user table, which gets one seed
 * row, and a song table whose ids autoincrement.
 */
package syrorio.lyricsfinder.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "JbDownloader.DB", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        db.execSQL("create table USUARIO(_id INTEGER PRIMARY KEY NOT NULL, NOMBREUSUARIO TEXT, CLAVE TEXT);");
        db.execSQL("create table CANCION(_id INTEGER PRIMARY KEY AUTOINCREMENT, NOMBRE TEXT, CLAVE TEXT, link TEXT);");
        db.execSQL("INSERT INTO USUARIO VALUES (0, 'admin', 'admin');");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change drops both tables and rebuilds them through onCreate, so all stored
        // rows are lost.
        db.execSQL("DROP TABLE IF EXISTS USUARIO");
        db.execSQL("DROP TABLE IF EXISTS CANCION");
        onCreate(db);
    }
}
