package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

// Stand-in for DBFlow's BaseModel: each call goes to the model's adapter (so an adapter's
// overrides run).
public class BaseModel implements Model {

    @Override
    public void save() {
        getModelAdapter().save(this);
    }

    @Override
    public void insert() {
        getModelAdapter().insert(this);
    }

    @Override
    public void update() {
        getModelAdapter().update(this);
    }

    @Override
    public void delete() {
        getModelAdapter().delete(this);
    }

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> getModelAdapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }
}
