package com.raizlabs.android.dbflow.sql.language;

// Stand-in for DBFlow's ConditionGroup: conditions joined with AND or OR, in the order given.
public class ConditionGroup extends Condition {

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public ConditionGroup and(Condition condition) {
        return add(" AND ", condition);
    }

    public ConditionGroup or(Condition condition) {
        return add(" OR ", condition);
    }

    private ConditionGroup add(String operator, Condition condition) {
        String part = condition instanceof ConditionGroup ? "(" + condition.query + ")" : condition.query;
        query = query.isEmpty() ? part : query + operator + part;
        // Values stay bound arguments in the order of their ? marks, whereas DBFlow writes them
        // into the SQL text.
        args.addAll(condition.args);
        return this;
    }
}
