package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.Model;

// Stand-in for DBFlow's SQLite: where the select, update and delete statements begin.
public class SQLite {

    public static Select select() {
        return new Select();
    }

    public static <TModel extends Model> From<TModel> update(Class<TModel> table) {
        return new From<>("UPDATE", table);
    }

    public static <TModel extends Model> From<TModel> delete(Class<TModel> table) {
        return new From<>("DELETE FROM", table);
    }
}
