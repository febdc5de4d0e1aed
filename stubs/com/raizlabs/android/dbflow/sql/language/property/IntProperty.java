package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

// Stand-in for DBFlow's IntProperty: an int column.
public class IntProperty extends BaseProperty {

    public IntProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition eq(int value) {
        // The value is bound to a ? mark, not written into the SQL text as DBFlow does.
        return condition("=", value);
    }
}
