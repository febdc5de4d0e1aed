package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.structure.Model;

// Stand-in for DBFlow's UpdateModelListTransaction: updates each model.
public class UpdateModelListTransaction<TModel extends Model> extends ProcessModelTransaction<TModel> {

    public UpdateModelListTransaction(ProcessModelInfo<TModel> info) {
        super(info);
    }

    @Override
    protected void processModel(TModel model) {
        model.update();
    }
}
