// Stand-in for DBFlow's int Property (b.f.a.a.f.d.t): a(value) = eq(value).
package b.f.a.a.f.d.t;

import b.f.a.a.f.d.n;

public class c_2 extends f_2<Integer> {
    public c_2(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public n a(int value) {
        return equalTo(value);
    }
}
