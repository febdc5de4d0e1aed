package com.raizlabs.android.dbflow.sql.language;

// Stand-in for DBFlow's Method: an SQL function selected in place of the columns.
public class Method {

    private final String query;

    private Method(String query) {
        this.query = query;
    }

    public static Method count() {
        return new Method("COUNT(*)");
    }

    @Override
    public String toString() {
        return query;
    }
}
