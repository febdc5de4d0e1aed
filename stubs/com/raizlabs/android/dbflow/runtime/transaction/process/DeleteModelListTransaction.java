package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.structure.Model;

// Stand-in for DBFlow's DeleteModelListTransaction: deletes each model.
public class DeleteModelListTransaction<TModel extends Model> extends ProcessModelTransaction<TModel> {

    public DeleteModelListTransaction(ProcessModelInfo<TModel> info) {
        super(info);
    }

    @Override
    protected void processModel(TModel model) {
        model.delete();
    }
}
