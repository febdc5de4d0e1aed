/*
 * Shows one zoomable page per Note image, loading each file with Glide into a ZoomageView. The
 * Glide cache key is the file's last-modified time, so an edited image is loaded again instead of
 * being served from the disk cache. The adapter reads and changes the caller's list directly;
 * removeNote deletes from that list and redraws every page.
 */
package elrenia.camscanner.ElreniaAdapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.jsibbold.zoomage.ZoomageView;

import java.io.File;
import java.util.List;

import elrenia.camscanner.R;
import elrenia.camscanner.db.models.Note;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {
    private Activity activity;
    private List<Note> notes;

    public PreviewAdapter(Activity activity, List<Note> notes) {
        this.activity = activity;
        this.notes = notes;
    }

    @NonNull
    @Override
    public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.fragment_image, parent, false);
        return new PreviewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewViewHolder holder, int position) {
        Note note = notes.get(position);
        loadImage(holder.pinchImageView, note.getImagePath().getPath());
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * Removes from the caller's list itself, then redraws all items rather than only the removed
     * one.
     */
    public void removeNote(int position) {
        notes.remove(position);
        notifyDataSetChanged();
    }

    public void loadImage(ZoomageView imageView, String path) {
        Glide.with(imageView.getContext()).asBitmap()
                .load(path)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(getGlideRequestOptions(path))
                .into(imageView);
    }

    public RequestOptions getGlideRequestOptions(String path) {
        // Same options as the gallery adapter: the transformed result is cached on disk,
        // error_place is shown on failure, and the key depends on the file time.
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.drawable.error_place)
                .signature(getGlideSignature(path));
    }

    public Key getGlideSignature(String path) {
        // A file that does not exist gives a last-modified value of 0, which becomes its key.
        String lastModified = String.valueOf(new File(path).lastModified());
        return new ObjectKey(lastModified);
    }

    static class PreviewViewHolder extends RecyclerView.ViewHolder {
        private ZoomageView pinchImageView;
        PreviewViewHolder(@NonNull View itemView) {
            super(itemView);
            pinchImageView = itemView.findViewById(R.id.preview_iv);
        }
    }
}
