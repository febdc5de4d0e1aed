package com.raizlabs.android.dbflow.runtime.transaction.process;

import com.raizlabs.android.dbflow.structure.Model;

import java.util.Collection;

// Stand-in for DBFlow's ProcessModelInfo: the models a process transaction works on.
public class ProcessModelInfo<TModel extends Model> {

    final Collection<TModel> models;

    private ProcessModelInfo(Collection<TModel> models) {
        this.models = models;
    }

    public static <TModel extends Model> ProcessModelInfo<TModel> withModels(Collection<TModel> models) {
        return new ProcessModelInfo<>(models);
    }
}
