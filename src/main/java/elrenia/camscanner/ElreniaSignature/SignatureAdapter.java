/*
 * Shows signature images from their file paths, each decoded at a reduced size that fits the row.
 * The delete-mode flag lives here and is applied on each bind; update changes it and rebinds every
 * row. The callbacks always receive the row's path, not its position.
 */
package elrenia.camscanner.ElreniaSignature;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import elrenia.camscanner.R;

/**
 * The saved signatures in a row. A tap picks one, a long press (or, in delete mode, its delete
 * mark) asks to delete it. Each row's delete mark is handed to the view listener, so the screen
 * can tell from its visibility whether delete mode is on.
 */
public class SignatureAdapter extends RecyclerView.Adapter<SignatureAdapter.SignatureViewHolder> {
    /**
     * The caller's list is held as given; removing a path there needs a notify call before the row
     * goes away.
     */
    private final List<String> paths;
    private final DeleteClickListener pickListener;
    private final DeleteClickListener deleteListener;
    private final ViewListener viewListener;
    /**
     * False at the start, so the delete marks stay hidden until update(true).
     */
    private boolean deleteMode;

    public SignatureAdapter(List<String> paths, DeleteClickListener pickListener,
                            DeleteClickListener deleteListener, ViewListener viewListener) {
        this.paths = paths;
        this.pickListener = pickListener;
        this.deleteListener = deleteListener;
        this.viewListener = viewListener;
    }

    @NonNull
    @Override
    public SignatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_signature, parent, false);
        return new SignatureViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SignatureViewHolder holder, int position) {
        String path = paths.get(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels, so the sample size
        // can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int size = holder.itemView.getResources().getDimensionPixelSize(R.dimen.sign_row_size);
        // The sample size comes from SignatureUtils, measured against a square with the row
        // dimension as its side.
        options.inSampleSize = SignatureUtils.calculateInSampleSize(options, size, size);
        // The second pass decodes the pixels at that sample size; a missing file decodes to null
        // and leaves the row blank.
        options.inJustDecodeBounds = false;
        holder.imgSignature.setImageBitmap(BitmapFactory.decodeFile(path, options));
        holder.loutDeleteSign.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        // The path is captured at bind time, and each rebind replaces these listeners with new
        // ones.
        holder.itemView.setOnClickListener(v -> pickListener.onClick(v, path));
        holder.itemView.setOnLongClickListener(v -> {
            deleteListener.onClick(v, path);
            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        });
        holder.loutDeleteSign.setOnClickListener(v -> deleteListener.onClick(v, path));
        // Runs on every bind, after the mark's visibility has been set, so the listener always
        // sees its current state.
        viewListener.onView(holder.loutDeleteSign);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Same count as getItemCount.
     */
    public int getSize() {
        return paths.size();
    }

    /** Shows (true) or hides the delete marks. */
    public void update(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    public interface ViewListener {
        void onView(View view);
    }

    static class SignatureViewHolder extends RecyclerView.ViewHolder {
        ImageView imgSignature;
        View loutDeleteSign;

        SignatureViewHolder(View itemView) {
            super(itemView);
            imgSignature = itemView.findViewById(R.id.imgSignature);
            loutDeleteSign = itemView.findViewById(R.id.loutDeleteSign);
        }
    }
}
