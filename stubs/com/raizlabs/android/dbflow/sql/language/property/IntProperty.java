// Stand-in for DBFlow's int Property, with eq(value).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;

public class IntProperty extends Property<Integer> {
    public IntProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public SQLOperator eq(int value) {
        return equalTo(value);
    }
}
