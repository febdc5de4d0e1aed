package com.raizlabs.android.dbflow.sql.migration;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.ArrayList;
import java.util.List;

// Stand-in for DBFlow's AlterTableMigration: onPreMigrate collects columns through addColumn, and
// migrate then adds each one to the table with ALTER TABLE ... ADD COLUMN.
public class AlterTableMigration<TModel extends Model> {

    private final Class<TModel> table;

    private final List<String> columnDefinitions = new ArrayList<>();

    public AlterTableMigration(Class<TModel> table) {
        this.table = table;
    }

    public void onPreMigrate() {
    }

    public AlterTableMigration<TModel> addColumn(SQLiteType type, String name) {
        columnDefinitions.add(QueryBuilder.quoteIfNeeded(name) + " " + type.name());
        return this;
    }

    public void migrate(SQLiteDatabase database) {
        for (String columnDefinition : columnDefinitions) {
            // Each column is added without checking the table first, so a column the table already
            // has makes SQLite throw, whereas DBFlow skips such a column.
            database.execSQL("ALTER TABLE " + FlowManager.getTableName(table) + " ADD COLUMN " + columnDefinition);
        }
        columnDefinitions.clear();
    }
}
