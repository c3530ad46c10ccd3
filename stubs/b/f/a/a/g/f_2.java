// Stand-in for DBFlow's ModelAdapter (b.f.a.a.g): what the app's table adapters implement, under
// DBFlow's short names (d = model class, h = CREATE, j = INSERT, a(ContentValues) = insert values,
// b(ContentValues) = all values, a(statement) = bind insert, a(Cursor) = load, a(model, db) =
// exists, a(model) = primary key clause, a(model, Number) = set the new id, a() = table name,
// g = new model), and the saving and loading done on top of them.
package b.f.a.a.g;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.b_2;

import java.util.ArrayList;
import java.util.List;

import b.f.a.a.f.d.e_2;
import b.f.a.a.g.k.g_2;

public abstract class f_2<T> {
    private final b_2 databaseDefinition;

    public f_2(b_2 databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> d();

    public abstract String h();

    public abstract String j();

    public abstract void a(ContentValues contentValues, T model);

    public abstract void b(ContentValues contentValues, T model);

    public abstract void a(b.f.a.a.g.k.f_2 statement, T model, int start);

    public abstract void a(Cursor cursor, T model);

    public abstract boolean a(T model, g_2 wrapper);

    public abstract e_2 a(T model);

    public abstract void a(T model, Number id);

    public abstract String a();

    public abstract T g();

    public boolean save(T model) {
        g_2 wrapper = databaseDefinition.getWritableDatabase();
        if (a(model, wrapper) && update(model)) {
            return true;
        }
        return insert(model) > -1;
    }

    public long insert(T model) {
        SQLiteStatement statement = databaseDefinition.getWritableDatabase().getDatabase().compileStatement(j());
        try {
            a(new b.f.a.a.g.k.f_2(statement), model, 0);
            long id = statement.executeInsert();
            if (id > -1) {
                a(model, Long.valueOf(id));
            }
            return id;
        } finally {
            statement.close();
        }
    }

    public boolean update(T model) {
        ContentValues values = new ContentValues();
        b(values, model);
        List<Object> args = new ArrayList<>();
        String where = a(model).toSql(args);
        return databaseDefinition.getWritableDatabase().getDatabase()
                .update(a(), values, where, toStrings(args)) > 0;
    }

    /** Reads every row of the cursor into a new model. */
    public List<T> loadAll(Cursor cursor) {
        List<T> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = g();
                a(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public b_2 getDatabaseDefinition() {
        return databaseDefinition;
    }

    public static String[] toStrings(List<Object> args) {
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = String.valueOf(args.get(i));
        }
        return strings;
    }
}
