// Stand-in for DBFlow's OperatorGroup (b.f.a.a.f.d): conditions joined by AND.
// k() = clause(), a(condition) = and(condition).
package b.f.a.a.f.d;

import java.util.ArrayList;
import java.util.List;

public class e_2 implements n {
    private final List<n> conditions = new ArrayList<>();

    public static e_2 k() {
        return new e_2();
    }

    public e_2 a(n condition) {
        conditions.add(condition);
        return this;
    }

    @Override
    public String toSql(List<Object> args) {
        StringBuilder sql = new StringBuilder();
        for (n condition : conditions) {
            if (sql.length() > 0) {
                sql.append(" AND ");
            }
            sql.append('(').append(condition.toSql(args)).append(')');
        }
        return sql.toString();
    }
}
