// Stand-in for DBFlow's DatabaseHolder (com.raizlabs.android.dbflow.config): which database holds
// each table. The app's holder subclasses it and creates its database definitions.
package com.raizlabs.android.dbflow.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DatabaseHolder {
    private final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<>();
    private final List<DatabaseDefinition> databaseDefinitions = new ArrayList<>();

    void putDatabaseForTable(Class<?> table, DatabaseDefinition definition) {
        databaseForTable.put(table, definition);
        if (!databaseDefinitions.contains(definition)) {
            databaseDefinitions.add(definition);
        }
    }

    DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseForTable.get(table);
    }

    List<DatabaseDefinition> getDatabaseDefinitions() {
        return databaseDefinitions;
    }
}
