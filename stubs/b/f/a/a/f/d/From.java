// Stand-in for DBFlow's From/Where (b.f.a.a.f.d): a SELECT on one table, run in SQLite with its
// values as parameters. a(condition) = where, a(column, ascending) = orderBy, e() = queryList,
// b(db) = hasData.
package b.f.a.a.f.d;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

import b.f.a.a.f.d.t.b_2;
import b.f.a.a.g.f_2;
import b.f.a.a.g.k.g_2;

public class From<T> {
    private final Select select;
    private final Class<T> table;
    private final e_2 where = e_2.k();
    private final List<String> orderBy = new ArrayList<>();

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public From<T> a(n condition) {
        where.a(condition);
        return this;
    }

    public From<T> a(b_2 column, boolean ascending) {
        orderBy.add(column.getName() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public List<T> e() {
        f_2<T> adapter = FlowManager.getModelAdapter(table);
        List<Object> args = new ArrayList<>();
        String sql = toSql(adapter, args);
        return adapter.loadAll(adapter.getDatabaseDefinition().getWritableDatabase().getDatabase()
                .rawQuery(sql, f_2.toStrings(args)));
    }

    public boolean b(g_2 wrapper) {
        f_2<T> adapter = FlowManager.getModelAdapter(table);
        List<Object> args = new ArrayList<>();
        String sql = toSql(adapter, args);
        SQLiteDatabase database = wrapper.getDatabase();
        return DatabaseUtils.longForQuery(database, sql, f_2.toStrings(args)) > 0;
    }

    private String toSql(f_2<T> adapter, List<Object> args) {
        StringBuilder sql = new StringBuilder(select.toSql()).append(" FROM ").append(adapter.a());
        String condition = where.toSql(args);
        if (!condition.isEmpty()) {
            sql.append(" WHERE ").append(condition);
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(String.join(",", orderBy));
        }
        return sql.toString();
    }
}
