// Stand-in for DBFlow's Property (b.f.a.a.f.d.t): a typed column of a model's table.
package b.f.a.a.f.d.t;

import java.util.List;

import b.f.a.a.f.d.n;

public class f_2<T> implements b_2 {
    private final String name;

    public f_2(Class<?> table, String columnName) {
        name = "`" + columnName + "`";
    }

    @Override
    public String getName() {
        return name;
    }

    /** The condition column = value. */
    protected n equalTo(final Object value) {
        return new n() {
            @Override
            public String toSql(List<Object> args) {
                args.add(value);
                return name + "=?";
            }
        };
    }
}
