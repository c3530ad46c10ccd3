// Stand-in for DBFlow's DatabaseStatement (b.f.a.a.g.k): a compiled SQLite statement that the
// model adapters bind their values to. a(index, value) binds, a(index) binds null.
package b.f.a.a.g.k;

import android.database.sqlite.SQLiteStatement;

public class f_2 {
    private final SQLiteStatement statement;

    public f_2(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void a(int index, String value) {
        statement.bindString(index, value);
    }

    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    public void a(int index) {
        statement.bindNull(index);
    }

    public long executeInsert() {
        return statement.executeInsert();
    }
}
