// Stand-in for DBFlow's DatabaseHolder (com.raizlabs.android.dbflow.config): which database holds
// each table. The app's holder subclasses it and creates its database definitions.
package com.raizlabs.android.dbflow.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class c_2 {
    private final Map<Class<?>, b_2> databaseForTable = new HashMap<>();
    private final List<b_2> databaseDefinitions = new ArrayList<>();

    void putDatabaseForTable(Class<?> table, b_2 definition) {
        databaseForTable.put(table, definition);
        if (!databaseDefinitions.contains(definition)) {
            databaseDefinitions.add(definition);
        }
    }

    b_2 getDatabaseForTable(Class<?> table) {
        return databaseForTable.get(table);
    }

    List<b_2> getDatabaseDefinitions() {
        return databaseDefinitions;
    }
}
