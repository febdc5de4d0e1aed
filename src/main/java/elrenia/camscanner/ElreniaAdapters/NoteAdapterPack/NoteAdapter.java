/*
 * Binds note groups to the rows of a RecyclerView, showing each group's first-note thumbnail,
 * name, date, page count and lock icon, and passes row taps, long presses and the more-menu to a
 * NoteListener. A notify flag switches between normal mode and selection mode. In selection mode,
 * taps toggle each NoteItem's checked state and checkboxes replace the more-menu icon.
 * updateNotify and selectAll change this state and rebind every row. The more-menu hands off to
 * NoteAdapterController for rename, delete and share, after a password check when the group is
 * locked. Thumbnails load through Glide, keyed on the file's modification time, or are generated
 * by ThumbLoader when the file is missing.
 */
package elrenia.camscanner.ElreniaAdapters.NoteAdapterPack;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaUtils.CDialog;
import elrenia.camscanner.ElreniaUtils.Preference;
import elrenia.camscanner.ElreniaUtils.ThumbLoader;
import elrenia.camscanner.db.models.NoteGroup;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {

    private Activity activity;
    private ArrayList<NoteItem> noteItems;
    private NoteListener noteListener;
    private NoteAdapterController noteAdapterController;
    /**
     * Selection mode. When true, binding shows checkboxes and taps toggle the item's checked state
     * before the listener is called.
     */
    private boolean notify = false;
    /**
     * Holds the last value passed to selectAll. It is only reported by getSelectAll and is not
     * recomputed when single rows are toggled.
     */
    private boolean isAllSelect = false;


    public NoteAdapter(Activity activity, ArrayList<NoteItem> noteItems, NoteListener noteListener) {
        this.activity = activity;
        this.noteItems = noteItems;
        this.noteListener = noteListener;
        // The controller shares this activity for its dialogs and for sharing.
        noteAdapterController = new NoteAdapterController(activity);
    }

    //ViewHolder Class
    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView, imgMoreMenu, lock_iv;
        private TextView noteGroupName, time_tv, txtImageCount;
        private View rootView;
        private LinearLayout loutMoreMenu;
        private CheckBox checkBox;

        NoteViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.noteGroup_iv);
            noteGroupName = itemView.findViewById(R.id.noteGroupName_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            txtImageCount = itemView.findViewById(R.id.txt_Image_Count);
            rootView = itemView.findViewById(R.id.root_layout);
            loutMoreMenu = itemView.findViewById(R.id.loutMoreMenu);
            checkBox = itemView.findViewById(R.id.isSelected_cb);
            imgMoreMenu = itemView.findViewById(R.id.imgMoreMenu);
            lock_iv = itemView.findViewById(R.id.lock_iv);
        }
    }

    @NonNull
    @Override
    public NoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.notegroup_layout, parent, false);
        return new NoteAdapter.NoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NoteViewHolder holder, final int position) {
        // The group list comes from the item at this position, and the group is then picked from
        // that list by the same position index.
        final List<NoteGroup> noteGroups = noteItems.get(position).getNoteGroups();

        final NoteGroup noteGroup = noteGroups.get(position);
        final NoteItem noteItem = noteItems.get(position);

        // This first setting follows the checked state; the notify branch below decides the final
        // visibility in both modes.
        if (noteItem.isChecked()) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.checkBox.setChecked(noteItem.isChecked());

        //get the size of the notes
        String noteGroupSize = noteGroups.get(position).notes.size() + "";
        holder.txtImageCount.setText("Size : " + noteGroupSize);

        if (noteGroup.lock == 1) {
            holder.lock_iv.setVisibility(View.VISIBLE);
        } else {
            holder.lock_iv.setVisibility(View.GONE);
        }

        holder.rootView.setOnClickListener(v -> {

            // In selection mode the item is flipped first, so onItemClick already sees the new
            // checked state.
            if (notify) {
                noteItem.setChecked(!noteItem.isChecked());
                holder.checkBox.setChecked(noteItem.isChecked());
            }

            noteListener.onItemClick(v, position, noteGroup, notify);

        });

        // Consumed, so the press does not also count as a click and flip the row back.
        holder.rootView.setOnLongClickListener(v -> {
            // Passes the item and its checkbox so the listener can act on them directly.
            noteListener.onItemLongClick(v, position, notify, noteItem, holder.checkBox);
            return true;
        });

        Drawable drawable = null;
        if (notify) {
            if (noteItem.isChecked()) {
                drawable = activity.getResources().getDrawable(R.drawable.ic_checked);
            } else {
                drawable = activity.getResources().getDrawable(R.drawable.ic_unchecked);
            }
            holder.checkBox.setButtonDrawable(drawable);

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(noteItem.isChecked());
            holder.imgMoreMenu.setVisibility(View.GONE);

        } else {

            // Outside selection mode each bound row's item is unchecked, so the rebind after
            // updateNotify(false) clears the selections on rebound rows.
            holder.checkBox.setChecked(false);
            noteItem.setChecked(false);
            holder.checkBox.setVisibility(View.GONE);
            holder.imgMoreMenu.setVisibility(View.VISIBLE);

        }

        // The icon follows noteItem's state rather than the isChecked argument. The tap handlers
        // update the item before calling setChecked, so the two agree.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

            Drawable drw = activity.getResources().getDrawable(R.drawable.ic_unchecked);

            if (noteItem.isChecked()) {

                drw = activity.getResources().getDrawable(R.drawable.ic_checked);

            }
            holder.checkBox.setButtonDrawable(drw);
        });


        setImageView(holder.imageView, holder.noteGroupName, holder.time_tv, noteGroup);

        //open the rename/delete/share menu, asking for the password first if the group is locked
        holder.loutMoreMenu.setOnClickListener(v -> {
            // In selection mode the menu area behaves like a row tap: it toggles the item and
            // reports the click with a null view.
            if (notify) {
                noteItem.setChecked(!noteItem.isChecked());
                holder.checkBox.setChecked(noteItem.isChecked());
                noteListener.onItemClick(null, position, noteGroup, notify);
                return;
            }

            if (noteGroup.lock == 1) {
                CDialog.getInstance().passwordDialog(activity, (dialog, input) -> {
                    // The input must equal the stored folder password and be non-empty. On
                    // success, the menu opens 500 ms later, after the password dialog and keyboard
                    // have been dismissed.
                    if (new Preference(activity).getFolderPass().equals(input) && !input.equals("")) {
                        CDialog.hideKeyboard(activity);
                        dialog.dismiss();
                        Handler handler = new Handler();
                        //show dialog
                        handler.postDelayed(() -> noteAdapterController
                                .shareDialog(noteItems, noteGroups, noteGroup, position, holder.noteGroupName, noteListener), 500);
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.valid_pass), Toast.LENGTH_SHORT).show();
                    }
                });

            } else {

                noteAdapterController.shareDialog(noteItems, noteGroups, noteGroup, position, holder.noteGroupName, noteListener);

            }


        });


    }


    /**
     * Only a group with at least one note gets its thumbnail, typeface, name and date set; an
     * empty group shows only the placeholder image.
     */
    private void setImageView(ImageView iv, TextView noteGroupName, TextView time_tv, NoteGroup noteGroup) {

        if (noteGroup.notes.size() > 0) {

            //get the path of the note
            String pathImage = noteGroup.notes.get(0).getThumbImagePath().getPath();
            File file = new File(pathImage);
            if (file.exists()) {
                //if the image exists load it
                loadImage(iv, pathImage);
            } else {
                //if the thumbnail doesn't exist, generate it
                ThumbLoader thumbLoader = new ThumbLoader(iv, noteGroup.notes.get(0), activity);
                thumbLoader.execute();
            }

            noteGroupName.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Roboto-Medium.ttf"));
            noteGroupName.setText(noteGroup.name);



            // Both patterns are the same, so a parsable string is shown in dd/MM/yyyy form. An
            // unparsable string is only printed, and the recycled view keeps its previous text.
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date dirDate = inputFormat.parse(noteGroup.dirDate);
                time_tv.setText(outputFormat.format(dirDate));
            } catch (ParseException e) {
                System.out.println(e.toString());
            }

        } else {
            iv.setImageResource(R.drawable.placeholder);
        }
    }

    @Override
    public int getItemCount() {
        return noteItems.size();
    }

    /**
     * Stores the given list reference and rebinds every row.
     */
    public void setNoteGroups(ArrayList<NoteItem> noteItems) {
        this.noteItems = noteItems;
        notifyDataSetChanged();
    }

    /**
     * Rebinding applies the new mode to every visible row's checkbox and menu icon.
     */
    public void updateNotify(boolean notify) {
        this.notify = notify;
        notifyDataSetChanged();
    }

    public boolean getNotify() {
        return notify;
    }

    /**
     * Sets every item to the same state, whether or not it is currently bound to a row.
     */
    public void selectAll(boolean selected) {

        isAllSelect = selected;
        for (int i = 0; i < noteItems.size(); i++) {
            noteItems.get(i).setChecked(selected);
        }
        notifyDataSetChanged();
    }

    public boolean getSelectAll() {
        return isAllSelect;
    }

    /**
     * Collects the groups of checked items. For item i it takes index i of that item's group list,
     * the same lookup onBindViewHolder uses for each row.
     */
    public ArrayList<NoteGroup> getSelected() {
        ArrayList<NoteGroup> array = new ArrayList<>();
        for (int i = 0; i < noteItems.size(); i++) {
            if (noteItems.get(i).isChecked()) {
                array.add(noteItems.get(i).getNoteGroups().get(i));
            }
        }
        return array;
    }

    public void loadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .asBitmap()
                .load(url)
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
                .apply(getGlideRequestOptions(url))
                .into(imageView);
    }

    /**
     * The cache key is the file's last-modified time, so a thumbnail rewritten at the same path is
     * loaded fresh instead of served from cache. A missing file gives 0.
     */
    private Key getGlideSignature(String url) {
        long modified = new File(url).lastModified();
        return new ObjectKey(String.valueOf(modified));
    }

    /**
     * Caches the decoded resource on disk and shows error_place if loading fails.
     */
    private RequestOptions getGlideRequestOptions(String url) {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.drawable.error_place)
                .signature(getGlideSignature(url));
    }

}
