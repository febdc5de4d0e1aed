/*
 * Fills a bottom-sheet list from two parallel arrays, one row per title with the icon at the same
 * index. Taps on either part of a row are reported to the given listener as that row's position,
 * and each icon pops in slightly after the one above it.
 */
package elrenia.camscanner.bottomsheet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaInterfaces.BottomSheetClickListener;

public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.NoteViewHolder>{
    /**
     * titles sets the item count, so icons must hold at least as many entries or binding a later
     * row throws an index error.
     */
    String[] titles;
    int[] icons;
    private Activity activity;
    BottomSheetClickListener clickListener;

    public BottomSheetAdapter(Activity activity, String[] title, int[] icons, BottomSheetClickListener clickListener) {
        this.activity = activity;
        this.clickListener = clickListener;
        this.titles = title;
        this.icons = icons;
    }

    @NonNull
    @Override
    public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row layout's own layout params apply.
        View view = inflater.inflate(R.layout.row_bottomsheet, parent, false);
        return new NoteViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull NoteViewHolder holder, final int position) {
        holder.labelView.setText(titles[position]);
        holder.iconView.setImageResource(icons[position]);
        // Label and icon forward the same position, so a tap on either reports one index; the
        // value is the position captured at bind time.
        holder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(position);
            }
        });
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(position);
            }
        });
        // Staggered pop-up animation on the icon
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popeup);
        // Each row waits 50 ms longer than the one before: position 0 starts after 50 ms and
        // position 3 after 200 ms, so icons appear one after another down the list.
        animation.setStartOffset((position + 1) * 50);
        holder.iconView.startAnimation(animation);

    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    /**
     * Looks up the label and icon once per inflated row, so rebinding a recycled row does not
     * search its view tree again.
     */
    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        TextView labelView;
        ImageView iconView;

        NoteViewHolder(@NonNull View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.label);
            iconView = itemView.findViewById(R.id.imageview);

        }
    }
}
