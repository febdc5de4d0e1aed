/*
 * Shows a grid of page thumbnails for a note group, numbering each cell from its position and
 * sizing it from the cell dimensions given at construction. One notify flag switches selection
 * mode: while it is on, taps flip the tapped item's checked state and checkboxes show, and any
 * item bound while it is off has its check cleared. A thumbnail is loaded through Glide when its
 * file exists and is otherwise handed to ThumbLoader. Taps and long presses go to the
 * NoteGroupListener with the bound position and the current mode. deleteItems removes checked
 * notes from the database, their image files and both lists.
 */
package elrenia.camscanner.ElreniaAdapters.NotegroupAdapterPack;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import elrenia.camscanner.GlideApp;
import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaUtils.PhotoUtil;
import elrenia.camscanner.ElreniaUtils.ThumbLoader;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.Note;

public class NoteGroupAdapter extends RecyclerView.Adapter<NoteGroupAdapter.NoteGroupViewHolder> {
    private Activity activity;
    private ArrayList<NoteGroupItem> noteGroupItems;

    /**
     * Each cell's parent layout gets these sizes plus 5 pixels, so 200 by 300 gives layout params
     * of 205 by 305.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Selection mode. It starts false, is set by updateNotify and reset by deleteItems, and bind,
     * click and long click all read it.
     */
    private boolean notify = false;
    private NoteGroupListener noteGroupListener;

    public NoteGroupAdapter(Activity activity, ArrayList<NoteGroupItem> noteGroupItems, int cellWidth, int cellHeight, NoteGroupListener noteGroupListener) {
        this.activity = activity;
        this.noteGroupItems = noteGroupItems;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.noteGroupListener = noteGroupListener;
    }

    /**
     * The full rebind is what shows or hides each visible checkbox after the mode changes.
     */
    public void updateNotify(boolean notify) {
        this.notify = notify;
        notifyDataSetChanged();
    }

    public boolean getNotify() {
        return notify;
    }

    @NonNull
    @Override
    public NoteGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View itemView = inflater.inflate(R.layout.note_layout, parent, false);
        return new NoteGroupViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NoteGroupViewHolder holder, int position) {

        final NoteGroupItem item = noteGroupItems.get(position);
        final Note note = item.getNote();
        holder.checkBox.setVisibility(item.isChecked()? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(item.isChecked());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cellWidth + 5, cellHeight + 5);
        holder.parentLyt.setLayoutParams(params);

        // Two-digit page number
        String name;
        int number = position + 1;
        // Only single digits are padded: position 8 gives 9 and "09", position 9 gives "10", and
        // position 99 gives "100".
        if (position < 9)
            name = "0" + number;
        else
            name = "" + number;

        holder.NoteName.setText(name);
        String imgpath = note.getThumbImagePath().getPath();
        File file=new File(imgpath);
        // With no thumbnail file on disk, ThumbLoader is run with the view and the note instead of
        // Glide.
        if (file.exists()) {
            loadImage(holder.note_iv, imgpath);
        }
        else {
            new ThumbLoader(holder.note_iv, note, activity).execute();
        }
        // In selection mode the item is flipped before the listener runs, so the listener sees the
        // new state; position is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notify) {
                    item.setChecked(!item.isChecked());
                    holder.checkBox.setChecked(item.isChecked());
                }
                noteGroupListener.onItemClick(v, position, notify);
            }
        });
        // Outside selection mode the item's own flag is reset, so an item rebound after
        // updateNotify(false) loses its check.
        if (notify) {
            Drawable dr = item.isChecked()? activity.getResources().getDrawable(R.drawable.ic_checked) : activity.getResources().getDrawable(R.drawable.ic_unchecked);
            holder.checkBox.setButtonDrawable(dr);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(item.isChecked());
        } else {
            holder.checkBox.setChecked(false);
            item.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
        }

        // The drawable follows item.isChecked() rather than the new checkbox value; the click
        // handler flips the item before calling setChecked, so both agree on taps.
        holder.checkBox.setOnCheckedChangeListener((view, b)-> {
            Drawable dr = activity.getResources().getDrawable(R.drawable.ic_unchecked);
            if (item.isChecked())
                dr = activity.getResources().getDrawable(R.drawable.ic_checked);
            holder.checkBox.setButtonDrawable(dr);
        });

        // Returning false reports the long press as not consumed.
        holder.itemView.setOnLongClickListener((view -> {
             noteGroupListener.onItemLongClick(view, position, notify, item, holder.checkBox);
             return false;
        }));
    }

    @Override
    public int getItemCount() {
        return noteGroupItems.size();
    }

    /**
     * Returns the live backing list, as getNoteGroupItems does; edits made through it show only
     * after a notify call.
     */
    public ArrayList<NoteGroupItem> getAll() {
        return this.noteGroupItems;
    }

    /**
     * Removes each listed index in turn from the live list, then rebinds once.
     */
    public void deleteNote(ArrayList<Integer> pstn) {
        for (int i = 0; i < pstn.size(); i++) {
            int position = pstn.get(i);
            noteGroupItems.remove(position);
        }
        notifyDataSetChanged();
    }

    public ArrayList<NoteGroupItem> getNoteGroupItems() {
        return noteGroupItems;
    }

    /**
     * Collects the full image path of each checked item in list order; the result is empty when
     * nothing is checked.
     */
    public ArrayList<String> getSelected() {
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < noteGroupItems.size(); i++) {
            if (noteGroupItems.get(i).isChecked()) {
                selected.add(noteGroupItems.get(i).getNote().getImagePath().getPath());
            }
        }
        return selected;
    }



    /**
     * Walks from the end, so removing index i never shifts an item not yet visited. notedelete is
     * removed at the same index, so it must line up index by index with noteGroupItems. For each
     * checked item the database row goes first, then its five files: image, thumbnail, crop, sub
     * and sign.
     */
    public void deleteItems(List<Note> notedelete) {

        for(int i=noteGroupItems.size()-1; i>=0; i--){
            if(noteGroupItems.get(i).isChecked()) {
                DBManager.getInstance().deleteNote(noteGroupItems.get(i).getNote().id);
                PhotoUtil.deletePhoto(noteGroupItems.get(i).getNote().getImagePath().getPath());
                PhotoUtil.deletePhoto(noteGroupItems.get(i).getNote().getThumbImagePath().getPath());
                PhotoUtil.deletePhoto(noteGroupItems.get(i).getNote().getCropPath().getPath());
                PhotoUtil.deletePhoto(noteGroupItems.get(i).getNote().getSubImagePath().getPath());
                PhotoUtil.deletePhoto(noteGroupItems.get(i).getNote().getSignImagePath().getPath());
                notedelete.remove(i);
                noteGroupItems.remove(i);
            }
        }
        // Leaves selection mode and rebinds so the checkboxes disappear.
        notify = false;
        notifyDataSetChanged();
    }


    /**
     * Caches the cell's views once per inflated layout so binding does no lookups.
     */
    public static class NoteGroupViewHolder extends RecyclerView.ViewHolder {
        public ImageView note_iv;
        private TextView NoteName;
        private RelativeLayout parentLyt;
        private CheckBox checkBox;

        NoteGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            note_iv = itemView.findViewById(R.id.note_iv);
            NoteName = itemView.findViewById(R.id.noteName_tv);
            parentLyt = itemView.findViewById(R.id.parentLyt);
            checkBox = itemView.findViewById(R.id.isSelected_cb);
        }

    }

    /**
     * Shows the placeholder while loading and the error drawable on failure; the listener only
     * logs the failure and returns false, so Glide still updates the view itself.
     */
    public void loadImage(ImageView imageView, String imagePath) {
        GlideApp.with(activity)
                .load(imagePath)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.error_place)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("TAG", "Error loading image", e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(getGlideRequestOptions(imagePath))
                .into(imageView)
        ;
    }
    /**
     * DATA keeps the file's original data in the disk cache, and the signature ties that entry to
     * the file's modification time.
     */
    private RequestOptions getGlideRequestOptions(String imagePath) {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(R.drawable.error_place)
                .signature(getGlideSignature(imagePath));
    }
    // Signature changes when the file is modified, so the cache is refreshed
    private Key getGlideSignature(String imagePath) {
        // File.lastModified returns 0 for a missing file, so all missing paths share the key "0".
        String dateModified = String.valueOf(new File(imagePath).lastModified());
        return new ObjectKey(dateModified);
    }

}
