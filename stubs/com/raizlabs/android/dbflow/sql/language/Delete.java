// Stand-in for DBFlow's Delete: Delete.table deletes the table's rows that meet the conditions
// (all rows when there are none).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;


public class Delete {
    public static void table(Class<?> table, SQLOperator... conditions) {
        com.raizlabs.android.dbflow.structure.ModelAdapter<?> adapter = FlowManager.getModelAdapter(table);
        OperatorGroup where = OperatorGroup.clause();
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        List<Object> args = new ArrayList<>();
        String whereSql = where.toSql(args);
        adapter.getDatabaseDefinition().getWritableDatabase().getDatabase()
                .delete(adapter.getTableName(), whereSql.isEmpty() ? null : whereSql, com.raizlabs.android.dbflow.structure.ModelAdapter.toStrings(args));
    }
}
