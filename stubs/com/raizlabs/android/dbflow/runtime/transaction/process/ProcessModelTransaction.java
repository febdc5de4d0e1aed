package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.structure.Model;

// Stand-in for DBFlow's ProcessModelTransaction: onExecute processes each model at once, on the
// calling thread.
public abstract class ProcessModelTransaction<TModel extends Model> {

    private final ProcessModelInfo<TModel> info;

    protected ProcessModelTransaction(ProcessModelInfo<TModel> info) {
        this.info = info;
    }

    public void onExecute() {
        for (TModel model : info.models) {
            processModel(model);
        }
    }

    protected abstract void processModel(TModel model);
}
