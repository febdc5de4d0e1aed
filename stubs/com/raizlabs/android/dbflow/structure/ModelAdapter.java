package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

// Stand-in for DBFlow's ModelAdapter: the generated <Model>_Adapter classes say how a model maps
// to its table; save, insert, update and delete run that mapping. Each insert compiles its own
// statement, so inserts from several threads share nothing.
public abstract class ModelAdapter<TModel extends Model> {

    public abstract Class<TModel> getModelClass();

    public abstract String getTableName();

    public abstract BaseProperty getProperty(String columnName);

    public abstract void updateAutoIncrement(TModel model, Number id);

    public abstract Number getAutoIncrementingId(TModel model);

    public abstract String getAutoIncrementingColumnName();

    public abstract String getCreationQuery();

    public abstract void bindToInsertValues(ContentValues values, TModel model);

    public abstract void bindToContentValues(ContentValues values, TModel model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, TModel model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, TModel model);

    public abstract void loadFromCursor(Cursor cursor, TModel model);

    public abstract boolean exists(TModel model);

    public abstract ConditionGroup getPrimaryConditionClause(TModel model);

    public abstract String getInsertStatementQuery();

    public abstract TModel newInstance();

    // Updates the row when it exists, inserts it otherwise. The private steps are used so that a
    // subclass's insert or update override does not run a second time.
    public void save(TModel model) {
        if (exists(model)) {
            updateRow(model);
        } else {
            insertRow(model);
        }
    }

    public void insert(TModel model) {
        insertRow(model);
    }

    public void update(TModel model) {
        updateRow(model);
    }

    public void delete(TModel model) {
        ConditionGroup where = getPrimaryConditionClause(model);
        FlowManager.getWritableDatabase(getModelClass()).delete(getTableName(), where.getQuery(), where.getArgs());
    }

    private void insertRow(TModel model) {
        SQLiteStatement statement = FlowManager.getWritableDatabase(getModelClass()).compileStatement(getInsertStatementQuery());
        try {
            bindToInsertStatement(new DatabaseStatement(statement), model, 0);
            long id = statement.executeInsert();
            if (id != -1) {
                updateAutoIncrement(model, id);
            }
        } finally {
            statement.close();
        }
    }

    private void updateRow(TModel model) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        ConditionGroup where = getPrimaryConditionClause(model);
        FlowManager.getWritableDatabase(getModelClass()).update(getTableName(), values, where.getQuery(), where.getArgs());
    }
}
