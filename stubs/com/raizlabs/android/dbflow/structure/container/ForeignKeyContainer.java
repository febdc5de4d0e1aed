package com.raizlabs.android.dbflow.structure.container;

import com.raizlabs.android.dbflow.structure.Model;

import java.util.Map;

// Stand-in for DBFlow's ForeignKeyContainer: the referenced row's key columns (or all its
// columns, when loaded through a select) held by a model that points at it.
public class ForeignKeyContainer<TModel extends Model> extends ModelContainer<TModel, Map<String, Object>> {

    public ForeignKeyContainer(Class<TModel> table) {
        super(table);
    }
}
