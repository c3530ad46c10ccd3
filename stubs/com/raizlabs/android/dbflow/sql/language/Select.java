// Stand-in for DBFlow's Select: the columns, or a row count, of a SELECT, and its from(table).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
    private final IProperty[] columns;
    private final boolean count;

    Select(IProperty[] columns, boolean count) {
        this.columns = columns;
        this.count = count;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    String toSql() {
        if (count) {
            return "SELECT COUNT(*)";
        }
        if (columns.length == 0) {
            return "SELECT *";
        }
        StringBuilder sql = new StringBuilder("SELECT ");
        for (int i = 0; i < columns.length; i++) {
            sql.append(i > 0 ? "," : "").append(columns[i].getName());
        }
        return sql.toString();
    }
}
