package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

// Stand-in for DBFlow's Property: a column of type T.
public class Property<T> extends BaseProperty {

    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition eq(T value) {
        return condition("=", value);
    }

    public Condition like(String value) {
        return condition(" LIKE ", value);
    }
}
