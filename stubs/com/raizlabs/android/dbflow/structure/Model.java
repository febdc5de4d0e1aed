package com.raizlabs.android.dbflow.structure;

// Stand-in for DBFlow's Model: a row object that can store and remove itself.
public interface Model {

    void save();

    void insert();

    void update();

    void delete();
}
