package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

// Stand-in for DBFlow's DatabaseHolder: the base of the GeneratedDatabaseHolder that
// FlowManager.init loads. It keeps the type converters and which database holds each table.
public abstract class DatabaseHolder {

    protected final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();

    final Map<Class<?>, DatabaseDefinition> databaseForTable = new HashMap<>();

    public TypeConverter getTypeConverterForClass(Class<?> clazz) {
        return typeConverters.get(clazz);
    }

    protected void putDatabase(DatabaseDefinition database) {
        for (Class<?> table : database.modelAdapters.keySet()) {
            databaseForTable.put(table, database);
        }
    }

    void close() {
        for (DatabaseDefinition database : new HashSet<>(databaseForTable.values())) {
            database.close();
        }
    }
}
