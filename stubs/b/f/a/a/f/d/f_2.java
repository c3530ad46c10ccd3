// Stand-in for DBFlow's Delete (b.f.a.a.f.d): a(table, conditions) = Delete.table, which deletes
// the table's rows that meet the conditions (all rows when there are none).
package b.f.a.a.f.d;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;


public class f_2 {
    public static void a(Class<?> table, n... conditions) {
        b.f.a.a.g.f_2<?> adapter = FlowManager.getModelAdapter(table);
        e_2 where = e_2.k();
        for (n condition : conditions) {
            where.a(condition);
        }
        List<Object> args = new ArrayList<>();
        String whereSql = where.toSql(args);
        adapter.getDatabaseDefinition().getWritableDatabase().getDatabase()
                .delete(adapter.a(), whereSql.isEmpty() ? null : whereSql, b.f.a.a.g.f_2.toStrings(args));
    }
}
