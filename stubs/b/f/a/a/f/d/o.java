// Stand-in for DBFlow's SQLite query starter (b.f.a.a.f.d): a(columns) = select(columns),
// b() = selectCountOf().
package b.f.a.a.f.d;

import b.f.a.a.f.d.t.b_2;

public class o {
    public static Select a(b_2... columns) {
        return new Select(columns, false);
    }

    public static Select b() {
        return new Select(new b_2[0], true);
    }
}
