// Stand-in for DBFlow's long Property (b.f.a.a.f.d.t).
package b.f.a.a.f.d.t;

public class d_2 extends f_2<Long> {
    public d_2(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
