// Stand-in for DBFlow (com.raizlabs.android.dbflow): opens the app's databases in SQLite
// (android.database.sqlite). Where DBFlow's annotation processor would generate the database
// holder, the app keeps its own, written by hand: HOLDER_CLASS_NAME.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public class FlowManager {
    static final String HOLDER_CLASS_NAME = "syrorio.lyricsfinder.database.GeneratedDatabaseHolder";

    private static DatabaseHolder holder;

    /** Loads the app's database holder and opens its databases with the config's context. */
    public static synchronized void init(FlowConfig config) {
        if (holder != null) {
            for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
                definition.close();
            }
        }
        try {
            holder = (DatabaseHolder) Class.forName(HOLDER_CLASS_NAME).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No database holder " + HOLDER_CLASS_NAME, e);
        }
        for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
            definition.open(config.context);
        }
    }

    public static synchronized DatabaseDefinition getDatabaseForTable(Class<?> table) {
        if (holder == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        DatabaseDefinition definition = holder.getDatabaseForTable(table);
        if (definition == null) {
            // An unregistered table gives IllegalArgumentException in this stub; DBFlow throws its
            // InvalidDBConfiguration.
            throw new IllegalArgumentException("No table for " + table.getName());
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).getModelAdapterForTable(table);
    }
}
