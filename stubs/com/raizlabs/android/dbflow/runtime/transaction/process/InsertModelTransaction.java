package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.structure.Model;

// Stand-in for DBFlow's InsertModelTransaction: inserts each model.
public class InsertModelTransaction<TModel extends Model> extends ProcessModelTransaction<TModel> {

    public InsertModelTransaction(ProcessModelInfo<TModel> info) {
        super(info);
    }

    @Override
    protected void processModel(TModel model) {
        model.insert();
    }
}
