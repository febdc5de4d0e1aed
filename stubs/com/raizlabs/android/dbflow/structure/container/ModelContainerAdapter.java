/*
 * Unlike DBFlow's, this adapter has no save, insert, update or delete for a container; rows reach
 * the database only through the generated subclass's bind and load methods.
 */
package com.raizlabs.android.dbflow.structure.container;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

import java.util.HashMap;
import java.util.Map;

// Stand-in for DBFlow's ModelContainerAdapter: the generated <Model>_Container classes map a
// table's rows to and from ModelContainers; columnMap holds each column's Java type.
public abstract class ModelContainerAdapter<TModel extends Model> {

    protected final Map<String, Class> columnMap = new HashMap<>();

    public abstract Class<TModel> getModelClass();

    public abstract String getTableName();

    public abstract void bindToInsertValues(ContentValues values, ModelContainer<TModel, ?> model);

    public abstract void bindToContentValues(ContentValues values, ModelContainer<TModel, ?> model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, ModelContainer<TModel, ?> model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, ModelContainer<TModel, ?> model);

    public abstract ConditionGroup getPrimaryConditionClause(ModelContainer<TModel, ?> model);

    public abstract void loadFromCursor(Cursor cursor, ModelContainer<TModel, ?> model);

    public abstract ForeignKeyContainer<TModel> toForeignKeyContainer(TModel model);

    public abstract TModel toModel(ModelContainer<TModel, ?> container);

    public abstract boolean exists(ModelContainer<TModel, ?> model);
}
