/*
 * Builds its SQLiteOpenHelper on the first getWritableDatabase call and reuses it, under the
 * object's lock, until close drops it, so the next call opens the file again. Adapters and
 * migrations must be registered before that first call, since onCreate and onUpgrade read the maps
 * then.
 */
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Stand-in for DBFlow's DatabaseDefinition: one SQLite database with its table adapters and its
// migrations. The file <name>.db is opened on first use through SQLiteOpenHelper: a new file gets
// every table from its adapter's creation query, an older version runs the migrations registered
// for each version above it up to the current one.
public abstract class DatabaseDefinition {

    final Map<Class<?>, ModelAdapter> modelAdapters = new LinkedHashMap<>();

    final Map<Class<?>, ModelContainerAdapter> containerAdapters = new HashMap<>();

    private final Map<Integer, List<AlterTableMigration>> migrations = new HashMap<>();

    private SQLiteOpenHelper helper;

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    protected void addModelAdapter(ModelAdapter<?> adapter) {
        modelAdapters.put(adapter.getModelClass(), adapter);
    }

    protected void addModelContainerAdapter(ModelContainerAdapter<?> adapter) {
        containerAdapters.put(adapter.getModelClass(), adapter);
    }

    protected void addMigration(int version, AlterTableMigration<?> migration) {
        if (!migrations.containsKey(version)) {
            migrations.put(version, new ArrayList<AlterTableMigration>());
        }
        migrations.get(version).add(migration);
    }

    synchronized SQLiteDatabase getWritableDatabase() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(FlowManager.getContext(), getDatabaseName() + ".db", null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (ModelAdapter adapter : modelAdapters.values()) {
                        db.execSQL(adapter.getCreationQuery());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    for (int version = oldVersion + 1; version <= newVersion; version++) {
                        List<AlterTableMigration> list = migrations.get(version);
                        if (list == null) {
                            continue;
                        }
                        for (AlterTableMigration migration : list) {
                            migration.onPreMigrate();
                            migration.migrate(db);
                        }
                    }
                }
            };
        }
        return helper.getWritableDatabase();
    }

    synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
