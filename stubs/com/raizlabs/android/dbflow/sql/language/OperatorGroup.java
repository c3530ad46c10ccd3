// Stand-in for DBFlow's OperatorGroup: conditions joined by AND (clause(), and(condition)).
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> conditions = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    public OperatorGroup and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    @Override
    public String toSql(List<Object> args) {
        StringBuilder sql = new StringBuilder();
        for (SQLOperator condition : conditions) {
            if (sql.length() > 0) {
                sql.append(" AND ");
            }
            sql.append('(').append(condition.toSql(args)).append(')');
        }
        return sql.toString();
    }
}
