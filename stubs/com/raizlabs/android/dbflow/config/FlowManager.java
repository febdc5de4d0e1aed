/*
 * A repeated init closes the replaced holder's databases before loading a new one, so files reopen
 * on next use; each adapter or database lookup throws IllegalStateException before init, or for a
 * class no database holds.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;

// Stand-in for DBFlow's FlowManager: init loads the app's GeneratedDatabaseHolder by its fixed
// name, and the rest finds a table's adapters and database through it.
public class FlowManager {

    private static final String DATABASE_HOLDER = "com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder";

    private static Context context;

    private static DatabaseHolder holder;

    public static synchronized void init(Context context) {
        FlowManager.context = context.getApplicationContext();
        if (holder != null) {
            holder.close();
        }
        try {
            holder = (DatabaseHolder) Class.forName(DATABASE_HOLDER).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + DATABASE_HOLDER, e);
        }
    }

    public static Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Model> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).modelAdapters.get(table);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Model> ModelContainerAdapter<T> getContainerAdapter(Class<T> table) {
        return getDatabaseForTable(table).containerAdapters.get(table);
    }

    public static String getTableName(Class<? extends Model> table) {
        return getModelAdapter(table).getTableName();
    }

    public static SQLiteDatabase getWritableDatabase(Class<?> table) {
        return getDatabaseForTable(table).getWritableDatabase();
    }

    private static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition database = holder == null ? null : holder.databaseForTable.get(table);
        if (database == null) {
            throw new IllegalStateException("No database for " + table.getName() + "; call FlowManager.init first");
        }
        return database;
    }
}
