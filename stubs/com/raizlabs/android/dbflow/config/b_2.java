// Stand-in for DBFlow's DatabaseDefinition (com.raizlabs.android.dbflow.config): one SQLite
// database and the model adapters of its tables. Creating it runs each adapter's CREATE statement.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import b.f.a.a.g.f_2;
import b.f.a.a.g.k.g_2;

public abstract class b_2 {
    private final Map<Class<?>, f_2<?>> modelAdapters = new LinkedHashMap<>();
    private SQLiteOpenHelper openHelper;
    private g_2 writableDatabase;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected <T> void addModelAdapter(f_2<T> adapter, c_2 holder) {
        holder.putDatabaseForTable(adapter.d(), this);
        modelAdapters.put(adapter.d(), adapter);
    }

    public f_2<?> getModelAdapterForTable(Class<?> table) {
        return modelAdapters.get(table);
    }

    synchronized void open(Context context) {
        openHelper = new SQLiteOpenHelper(context, getDatabaseName() + ".db", null, getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (f_2<?> adapter : modelAdapters.values()) {
                    db.execSQL(adapter.h());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        writableDatabase = null;
    }

    synchronized void close() {
        if (openHelper != null) {
            openHelper.close();
        }
        writableDatabase = null;
    }

    public synchronized g_2 getWritableDatabase() {
        if (writableDatabase == null) {
            writableDatabase = new g_2(openHelper.getWritableDatabase());
        }
        return writableDatabase;
    }
}
