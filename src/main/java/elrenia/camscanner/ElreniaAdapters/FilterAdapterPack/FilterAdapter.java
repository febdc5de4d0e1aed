/*
 * Binds each FilterItem to a row of the filter list and reports taps to the FilterListener with
 * the row's current position and name. Each thumbnail is decoded from the filter-thumbnail folder
 * by the filter's name, on the main thread, while the row is bound.
 */
package elrenia.camscanner.ElreniaAdapters.FilterAdapterPack;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaMain.Const;

/**
 * Shows each filter's thumbnail with its name. The thumbnails are rewritten under the same names
 * on every visit of the filter screen, so each bind decodes the file again instead of caching it.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    private Activity activity;
    /**
     * The caller's list is held as given; changes to it show only after a notify call on this
     * adapter.
     */
    private ArrayList<FilterItem> filterItems;
    private FilterListener filterListener;

    public FilterAdapter(Activity activity, ArrayList<FilterItem> filterItems, FilterListener filterListener) {
        this.activity = activity;
        this.filterItems = filterItems;
        this.filterListener = filterListener;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.filter_item, parent, false);
        return new FilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        String name = filterItems.get(position).getFilterName();
        holder.filterName.setText(name);
        // A missing thumbnail decodes to null and leaves the row empty.
        holder.filterThumb.setImageBitmap(BitmapFactory.decodeFile(new File(Const.FOLDERS.FILTER_THUMB_PATH, name).getAbsolutePath()));
        holder.itemView.setOnClickListener(view -> {
            // The position is read when the tap happens, not taken from the bind, because rows can
            // move after binding. NO_POSITION means the row is being removed or the data changed
            // before a new layout, and such a tap is dropped.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                filterListener.onItemClick(view, pos, filterItems.get(pos).getFilterName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterItems.size();
    }

    /**
     * Keeps the thumbnail and name views, looked up once for each inflated row.
     */
    static class FilterViewHolder extends RecyclerView.ViewHolder {
        private ImageView filterThumb;
        private TextView filterName;
        FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            filterThumb = itemView.findViewById(R.id.filter_thumb_iv);
            filterName = itemView.findViewById(R.id.filter_name_tv);
        }
    }
}
