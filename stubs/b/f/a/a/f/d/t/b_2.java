// Stand-in for DBFlow's IProperty (b.f.a.a.f.d.t): a table column.
package b.f.a.a.f.d.t;

public interface b_2 {
    /** The column's name, quoted for SQL. */
    String getName();
}
