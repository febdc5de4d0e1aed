package com.raizlabs.android.dbflow.structure.container;

import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.Model;

import java.util.HashMap;
import java.util.Map;

// Stand-in for DBFlow's ModelContainer: a model's column values kept by column name instead of in
// its fields. A column put with putDefault reads as null, or 0 through getIntValue.
public abstract class ModelContainer<TModel extends Model, DataClass> {

    private final Map<String, Object> values = new HashMap<>();

    protected ModelContainer(Class<TModel> table) {
    }

    public void put(String columnName, Object value) {
        values.put(columnName, value);
    }

    public void put(BaseProperty property, Object value) {
        put(property.getColumnName(), value);
    }

    public void putDefault(String columnName) {
        values.put(columnName, null);
    }

    public String getStringValue(String columnName) {
        Object value = values.get(columnName);
        return value == null ? null : value.toString();
    }

    public Integer getIntegerValue(String columnName) {
        Object value = values.get(columnName);
        return value == null ? null : ((Number) value).intValue();
    }

    public int getIntValue(String columnName) {
        Integer value = getIntegerValue(columnName);
        return value == null ? 0 : value;
    }
}
