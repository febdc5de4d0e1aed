package com.raizlabs.android.dbflow.sql;

// Stand-in for DBFlow's QueryBuilder: only the quoting of a column or table name.
public class QueryBuilder {

    public static String quoteIfNeeded(String name) {
        return name == null || name.startsWith("`") ? name : "`" + name + "`";
    }
}
