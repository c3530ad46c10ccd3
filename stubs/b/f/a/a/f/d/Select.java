// Stand-in for DBFlow's Select (b.f.a.a.f.d): the columns, or a row count, of a SELECT.
// a(table) = from(table).
package b.f.a.a.f.d;

import b.f.a.a.f.d.t.b_2;

public class Select {
    private final b_2[] columns;
    private final boolean count;

    Select(b_2[] columns, boolean count) {
        this.columns = columns;
        this.count = count;
    }

    public <T> From<T> a(Class<T> table) {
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
