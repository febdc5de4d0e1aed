package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Stand-in for DBFlow's From, Set and Where in one: a statement on one table, with the SET and
// WHERE conditions added so far. where() and and() join with AND, or() with OR.
public class From<TModel extends Model> {

    private final String head;

    private final Class<TModel> table;

    private final List<Condition> sets = new ArrayList<>();

    private final ConditionGroup conditions = ConditionGroup.clause();

    From(String head, Class<TModel> table) {
        this.head = head;
        this.table = table;
    }

    public From<TModel> set(Condition... conditions) {
        sets.addAll(Arrays.asList(conditions));
        return this;
    }

    public From<TModel> where(Condition... conditions) {
        for (Condition condition : conditions) {
            this.conditions.and(condition);
        }
        return this;
    }

    public From<TModel> and(Condition condition) {
        conditions.and(condition);
        return this;
    }

    public From<TModel> or(Condition condition) {
        conditions.or(condition);
        return this;
    }

    /**
     * Runs an UPDATE or DELETE. A null value is bound as SQL NULL.
     */
    public void query() {
        Condition statement = build(head);
        getDatabase().execSQL(statement.query, statement.args.toArray());
    }

    /**
     * Every row as a new model, in a list the caller may change; empty when none matches.
     */
    public List<TModel> queryList() {
        return load(Integer.MAX_VALUE);
    }

    public TModel querySingle() {
        List<TModel> list = load(1);
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() {
        Condition statement = build("SELECT COUNT(*) FROM");
        return DatabaseUtils.longForQuery(getDatabase(), statement.query, statement.getArgs());
    }

    /**
     * Loads the first row into the container, or returns null when no row matches.
     */
    public <C extends ModelContainer<TModel, ?>> C queryModelContainer(C container) {
        try (Cursor cursor = query(head)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            FlowManager.getContainerAdapter(table).loadFromCursor(cursor, container);
            return container;
        }
    }

    private List<TModel> load(int limit) {
        ModelAdapter<TModel> adapter = FlowManager.getModelAdapter(table);
        List<TModel> list = new ArrayList<>();
        try (Cursor cursor = query(head)) {
            while (list.size() < limit && cursor.moveToNext()) {
                TModel model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    private Cursor query(String head) {
        Condition statement = build(head);
        return getDatabase().rawQuery(statement.query, statement.getArgs());
    }

    private Condition build(String head) {
        Condition statement = new Condition();
        statement.query = head + " " + FlowManager.getTableName(table);
        for (int i = 0; i < sets.size(); i++) {
            statement.query += (i == 0 ? " SET " : ",") + sets.get(i).query;
            statement.args.addAll(sets.get(i).args);
        }
        if (!conditions.query.isEmpty()) {
            statement.query += " WHERE " + conditions.query;
            statement.args.addAll(conditions.args);
        }
        return statement;
    }

    private SQLiteDatabase getDatabase() {
        return FlowManager.getWritableDatabase(table);
    }
}
