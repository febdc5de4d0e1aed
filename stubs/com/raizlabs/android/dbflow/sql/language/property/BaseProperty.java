package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Condition;

// Stand-in for DBFlow's BaseProperty: one column of a table, from which conditions are made.
public class BaseProperty {

    private final String columnName;

    public BaseProperty(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    protected Condition condition(String operator, Object value) {
        return new Condition(QueryBuilder.quoteIfNeeded(columnName) + operator + "?", value);
    }
}
