package elrenia.camscanner.ElreniaAdapters.FilterAdapterPack;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Lays the filter list out in one horizontal row.
 */
public class CustomLayoutManager extends LinearLayoutManager {

    public CustomLayoutManager(Activity activity) {
        super(activity, LinearLayoutManager.HORIZONTAL, false);
    }
}
