package elrenia.camscanner.ElreniaAdapters.FilterAdapterPack;

import android.view.View;

/**
 * Callback from the filter list with the tapped row's position and filter name.
 */
public interface FilterListener {
    void onItemClick(View view, int position, String name);
}
