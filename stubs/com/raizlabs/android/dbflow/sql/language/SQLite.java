// Stand-in for DBFlow's SQLite query starter: select(columns) and selectCountOf().
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {
    public static Select select(IProperty... columns) {
        return new Select(columns, false);
    }

    public static Select selectCountOf() {
        return new Select(new IProperty[0], true);
    }
}
