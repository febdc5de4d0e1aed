package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

// Stand-in for DBFlow's Condition: an SQL fragment whose values are bound to its ? marks, never
// written into the text.
public class Condition {

    String query;

    final List<Object> args = new ArrayList<>();

    public Condition(String query, Object value) {
        this.query = query;
        args.add(value);
    }

    Condition() {
        query = "";
    }

    public String getQuery() {
        return query;
    }

    public String[] getArgs() {
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = String.valueOf(args.get(i));
        }
        return strings;
    }
}
