package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.structure.Model;

// Stand-in for DBFlow's SaveModelTransaction: saves each model.
public class SaveModelTransaction<TModel extends Model> extends ProcessModelTransaction<TModel> {

    public SaveModelTransaction(ProcessModelInfo<TModel> info) {
        super(info);
    }

    @Override
    protected void processModel(TModel model) {
        model.save();
    }
}
