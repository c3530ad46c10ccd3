// Stand-in for DBFlow's SQLOperator (b.f.a.a.f.d): a condition that writes its SQL with "?" for
// each value and adds the values, in order, to args.
package b.f.a.a.f.d;

import java.util.List;

public interface n {
    String toSql(List<Object> args);
}
