// Stand-in for DBFlow's DatabaseWrapper (b.f.a.a.g.k): an open SQLite database.
package b.f.a.a.g.k;

import android.database.sqlite.SQLiteDatabase;

public class g_2 {
    private final SQLiteDatabase database;

    public g_2(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
