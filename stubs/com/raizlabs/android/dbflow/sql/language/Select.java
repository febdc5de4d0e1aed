package com.raizlabs.android.dbflow.sql.language;

import android.text.TextUtils;

import com.raizlabs.android.dbflow.structure.Model;

// Stand-in for DBFlow's Select: SELECT * (or the given methods) FROM a table.
public class Select {

    private final String columns;

    public Select(Method... methods) {
        columns = methods.length == 0 ? "*" : TextUtils.join(",", methods);
    }

    public <TModel extends Model> From<TModel> from(Class<TModel> table) {
        return new From<>("SELECT " + columns + " FROM", table);
    }
}
