// Stand-in for DBFlow's SQLOperator: a condition that writes its SQL with "?" for each value and
// adds the values, in order, to args.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    String toSql(List<Object> args);
}
