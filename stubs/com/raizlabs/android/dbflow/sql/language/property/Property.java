// Stand-in for DBFlow's Property: a typed column of a model's table.
package com.raizlabs.android.dbflow.sql.language.property;

import java.util.List;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;

public class Property<T> implements IProperty {
    private final String name;

    /**
     * The table argument is ignored in this stub; DBFlow's Property keeps it and returns it from
     * getTable.
     */
    public Property(Class<?> table, String columnName) {
        name = "`" + columnName + "`";
    }

    @Override
    public String getName() {
        return name;
    }

    /** The condition column = value. */
    protected SQLOperator equalTo(final Object value) {
        return new SQLOperator() {
            @Override
            public String toSql(List<Object> args) {
                args.add(value);
                return name + "=?";
            }
        };
    }
}
