// Stand-in for DBFlow's From/Where: a SELECT on one table, run in SQLite with its values as
// parameters (where, orderBy, queryList, hasData).
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class From<T> {
    private final Select select;
    private final Class<T> table;
    private final OperatorGroup where = OperatorGroup.clause();
    private final List<String> orderBy = new ArrayList<>();

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public From<T> where(SQLOperator condition) {
        where.and(condition);
        return this;
    }

    public From<T> orderBy(IProperty column, boolean ascending) {
        orderBy.add(column.getName() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<Object> args = new ArrayList<>();
        // Values are bound as string parameters here; DBFlow writes them into the SQL text
        // instead.
        String sql = toSql(adapter, args);
        return adapter.loadAll(adapter.getDatabaseDefinition().getWritableDatabase().getDatabase()
                .rawQuery(sql, ModelAdapter.toStrings(args)));
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<Object> args = new ArrayList<>();
        String sql = toSql(adapter, args);
        SQLiteDatabase database = wrapper.getDatabase();
        return DatabaseUtils.longForQuery(database, sql, ModelAdapter.toStrings(args)) > 0;
    }

    private String toSql(ModelAdapter<T> adapter, List<Object> args) {
        StringBuilder sql = new StringBuilder(select.toSql()).append(" FROM ").append(adapter.getTableName());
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
