/*
 * Drives the screen that shows one note group's scanned pages in a two-column grid, and routes the
 * user's actions on those pages to other screens, dialogs and background tasks. The controller
 * unwraps the group from the activity intent, builds one grid item per note, and keeps the group
 * in mNoteGroup; later calls for PDF, print, share, mail, save, delete, rename and scan all read
 * that field. The adapter tracks selection mode and the checked pages. Most actions use the
 * checked pages in selection mode and every page otherwise. The listener must be registered and
 * noteGroupImageLoad called before the grid is touched, since click callbacks and most public
 * methods dereference the listener, the adapter or the group.
 */
package elrenia.camscanner.ElreniaActivity.NoteGroupPack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.parceler.Parcels;

import elrenia.camscanner.GlideApp;
import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaActivity.PreviewPack.DVPreviewActivity;
import elrenia.camscanner.ElreniaActivity.ScannerPack.DVScannerActivity;
import elrenia.camscanner.ElreniaActivity.ScannerViewPack.DVScannerViewActivity;
import elrenia.camscanner.ElreniaAdapters.NotegroupAdapterPack.NoteGroupAdapter;
import elrenia.camscanner.ElreniaAdapters.NotegroupAdapterPack.NoteGroupItem;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaPdfGridCreator.ActivityPack.DVPdfGridCreationActivity;
import elrenia.camscanner.ElreniaPdfGridCreator.ModelPack.ScanImageToPDF;
import elrenia.camscanner.ElreniaPdfGridCreator.UtilsPack.ScanPageCreatePdfAir;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.CDialog;
import elrenia.camscanner.ElreniaUtils.CopyImageTask;
import elrenia.camscanner.ElreniaUtils.DateTimeUtils;
import elrenia.camscanner.ElreniaUtils.Preference;
import elrenia.camscanner.ElreniaUtils.ShareUtils;
import elrenia.camscanner.bottomsheet.MoreMenuDialog;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.Note;
import elrenia.camscanner.db.models.NoteGroup;

@SuppressWarnings({"unchecked", "TryFinallyCanBeTryWithResources"})
public class NoteGroupController {

    // Host activity, used for views, resources, dialogs, toasts and every activity launch.
    private Activity activity;
    // Null until setAdapter runs; getSelected, getAll, getNotify, updateNotify and
    // notifyDataSetChanged dereference it without a check.
    private NoteGroupAdapter noteGroupAdapter;
    private RecyclerView noteRecyclerView;
    // Receives selection-count, selection-mode and delete events; the item click callbacks call it
    // without a null check.
    private NoteGroupListener noteGroupListener;
    // Grid cell size in pixels, computed in setUpNoteList before the adapter is built and handed
    // to it.
    private int cellWidth, cellHeight;
    // Current group, set from the intent, replaced by notifyAdapter and reloaded after a rename.
    private NoteGroup mNoteGroup;
    // Shows the group's name; it is also the initial text of the rename dialog.
    private TextView txtDirectoryDate;
    private ShareUtils shareUtils;

    /**
     * @param activity activity
     *                 constructor for Activity {@link NoteGroupController}
     */
    public NoteGroupController(Activity activity)
    {
        this.activity = activity;
        this.noteRecyclerView = activity.findViewById(R.id.noteGroup_rv);
        txtDirectoryDate =  activity.findViewById(R.id.txtDirectoryDate);
        shareUtils = new ShareUtils(activity);
    }

    /**
     * Note Group Listener
     */
    public interface NoteGroupListener
    {
        void notifyUpdate(boolean isNotify);
        void notifySize(int size);
        void onDelete();
    }

    /**
     * @param noteGroupListener note group listener
     * Listen Register to view the activity call
     */
    public void setOnCropImageCompleteListener(NoteGroupListener noteGroupListener)
    {
        // Must be set before the user taps any grid item.
        this.noteGroupListener=noteGroupListener;
    }

    /**
     * Load the note group passed in the activity intent
     */
    public void noteGroupImageLoad()
    {
        // The key is the NoteGroup simple class name, the same key the scanner, scan-preview and
        // preview launches use when they wrap the group.
        mNoteGroup = Parcels.unwrap(activity.getIntent().getParcelableExtra(NoteGroup.class.getSimpleName()));
        // A missing group or one with no notes closes the screen, as there is nothing to show.
        if (mNoteGroup != null && mNoteGroup.notes.size() > 0) {
            setUpNoteList(mNoteGroup.notes);
            // The name is read from the database rather than the parcel, so the header shows the
            // stored name.
            NoteGroup noteGroup = DBManager.getInstance().getNoteGroup(mNoteGroup.id);
            if (txtDirectoryDate.getVisibility() == View.INVISIBLE ||
                    txtDirectoryDate.getVisibility() == View.GONE) {
                txtDirectoryDate.setVisibility(View.VISIBLE);
            }
            txtDirectoryDate.setText(noteGroup.name);
        } else {
            activity.finish();
        }
    }

    /**
     * @param notes notes
     * Adjust List View
     */
    private void setUpNoteList(final List<Note> notes)
    {
        // Cell size is fixed by the screen width, so item size does not change with content.
        noteRecyclerView.setHasFixedSize(true);
        noteRecyclerView.setItemViewCacheSize(20);
        noteRecyclerView.setDrawingCacheEnabled(true);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        noteRecyclerView.setLayoutManager(layoutManager);
        final DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final float scale = activity.getResources().getDisplayMetrics().density;
        // The cast covers only the subtraction, so the division by two is integer division; for
        // widthPixels 1080 at density 3, (1080 - 126) = 954 and 954 / 2 = 477.
        cellWidth = (int) (displaymetrics.widthPixels - 42 * scale) / 2;
        // Keeps a 507:700 width-to-height ratio in integer arithmetic; with width 477 this gives
        // 700 * 477 / 507 = 658.
        cellHeight = 700 * cellWidth / 507;

        setAdapter(generateItems(notes));
    }

    /**
     * @param noteGroupItems note group items
     */
    @SuppressLint("NotifyDataSetChanged")
    private void setAdapter(ArrayList<NoteGroupItem> noteGroupItems)
    {
        try {
            noteGroupAdapter = new NoteGroupAdapter(activity, noteGroupItems, cellWidth,cellHeight,
                    new elrenia.camscanner.ElreniaAdapters.NotegroupAdapterPack.NoteGroupListener() {
                        @Override
                        public void onItemClick(View view, int position, boolean isNotify) {
                            if (isNotify) {
                                noteGroupListener.notifySize(getSelected().size());
                            }
                            else {
                                startPreviewActivity(mNoteGroup, position);
                            }
                        }

                        @Override
                        public void onItemLongClick(View view, int position, boolean isNotify, NoteGroupItem noteGroupItem, CheckBox checkBox) {
                            if (!isNotify) {
                                noteGroupAdapter.updateNotify(true);
                                noteGroupItem.setChecked(!noteGroupItem.isChecked());
                                checkBox.setChecked(noteGroupItem.isChecked());
                            } else {
                                noteGroupAdapter.updateNotify(false);
                            }
                            // The count and mode are reported after either branch so the host can
                            // update its toolbar.
                            noteGroupListener.notifySize(getSelected().size());
                            noteGroupListener.notifyUpdate(noteGroupAdapter.getNotify());
                        }
                    });

            // Cancels the image request of each recycled holder, so a reused cell does not keep or
            // receive the old page's image.
            noteRecyclerView.setRecyclerListener(holder -> {
                NoteGroupAdapter.NoteGroupViewHolder viewHolder = (NoteGroupAdapter.NoteGroupViewHolder) holder;
                GlideApp.with(activity).clear(viewHolder.note_iv);
            });
            int photoSize = activity.getResources().getDimensionPixelSize(R.dimen.medium_photo_side);

            // Number of photo rows that fit on the screen height; for a height of 1920 and a photo
            // side of 240 this is 8.
            int rowCount = activity.getResources().getDisplayMetrics().heightPixels / photoSize;

            // Pool for view type 0 holds two columns times two screens of rows, so 8 rows allow 32
            // recycled views.
            noteRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, rowCount * 2 * 2);
            noteRecyclerView.setItemViewCacheSize(0);
            noteRecyclerView.setNestedScrollingEnabled(false);
            noteRecyclerView.scrollToPosition(noteGroupAdapter.getItemCount()-1);
            noteRecyclerView.setAdapter(noteGroupAdapter);
        } catch (Exception e) {
            // If setup fails part way, the adapter, if built, is still attached so the grid can
            // show.
            noteRecyclerView.setAdapter(noteGroupAdapter);
            e.printStackTrace();
        }

    }

    /**
     * @param notes notes
     * @return NoteGroupItem
     */
    private ArrayList<NoteGroupItem> generateItems(List<Note> notes)
    {
        ArrayList<NoteGroupItem> items = new ArrayList<>();
        for (int i = 0;i < notes.size();i++)
        {
            NoteGroupItem item = new NoteGroupItem();
            item.setNote(notes.get(i));
            items.add(item);
        }
        return items;
    }

    /**
     * @return selected Item
     * {@link NoteGroupAdapter}
     */
    @SuppressWarnings({"unchecked", "TryFinallyCanBeTryWithResources"})
    public ArrayList<String> getSelected() {
        // Always returns a new list, empty when nothing is checked.
        ArrayList<String> selected = new ArrayList<>();
        if (noteGroupAdapter.getSelected().size() > 0) {
            selected.addAll(noteGroupAdapter.getSelected());
        }
        return selected;
    }

    /**
     * @return all item
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public ArrayList<String> getAll() {
        // Collects the image file path of every item in adapter order.
        ArrayList<String> paths = new ArrayList<>();
        NoteGroupItem noteGroupItem;
        if (noteGroupAdapter.getAll().size() > 0)
        {
            for (int i = 0; i < noteGroupAdapter.getAll().size(); i++)
            {
                noteGroupItem = noteGroupAdapter.getAll().get(i);
                paths.add(noteGroupItem.getNote().getImagePath().getPath());
            }
        }
        return paths;
    }

    /**
     * @return NoteGroup {@link NoteGroup}
     */
    public NoteGroup getmNoteGroup()
    {
        return mNoteGroup;
    }

    /**
     * @return Boolean
     */
    public boolean getNotify()
    {
        return noteGroupAdapter.getNotify();
    }

    /**
     * @param isNotify notify
     */
    public void updateNotify(boolean isNotify)
    {
        noteGroupAdapter.updateNotify(isNotify);
    }

    /**
     * Notify change
     */
    public void notifyDataSetChanged()
    {
        noteGroupAdapter.notifyDataSetChanged();
    }

    /**
     * @param message message
     * Show Message
     */
    public void showToast(String message)
    {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param imagePaths selected image list
     * @param mPrintType print aire mode
     * @param activity App activity
     * createPdfAirPrint This is Air Print Function
     */
    public void createPdfAirPrint(ArrayList<String> imagePaths, String mPrintType, Activity activity)
    {
        try {
            // An empty list shows a prompt and starts no work.
            if (imagePaths.size() == 0) {
                showToast("Please Select Image !!");
                return;
            }
            // Page options are fixed: A4, white, images scaled with their aspect ratio kept, file
            // named after the group.
            ScanImageToPDF imageToPDF = new ScanImageToPDF(false);
            imageToPDF.setImagesUri(imagePaths);
            imageToPDF.setPageSize("A4");
            imageToPDF.setImageScaleType("maintain_aspect_ratio");
            imageToPDF.setPageColor(Color.WHITE);
            imageToPDF.setOutFileName(mNoteGroup.name);
            // The output folder is created when missing, before the print task is started with its
            // absolute path.
            File folder = folder();
            if (!folder.exists()) {
                folder.mkdirs();
            }
            new ScanPageCreatePdfAir(imageToPDF, folder.getAbsolutePath(), activity,mPrintType).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param imagePaths selected image list
     * @param mPrintType print aire mode
     * @param isPDFPageSet isOrientation
     * @param activity activity
     * createPdf to crate a pdf
     */
    public void createPdf(ArrayList<String> imagePaths, String mPrintType, Boolean isPDFPageSet, Activity activity)
    {
        try {
            if (imagePaths.size() == 0) {
                showToast("Please Select Image !!");
                return;
            }
            // Creation is handed to the PDF grid screen; the extras carry the paths, group name,
            // print mode and page-setting flag.
            Intent mIntent = new Intent(activity, DVPdfGridCreationActivity.class);
            mIntent.putExtra("PdfPageSet", imagePaths);
            mIntent.putExtra("PdfFileName",mNoteGroup.name);
            mIntent.putExtra("PdfMode",mPrintType);
            mIntent.putExtra("checkPdfPage",isPDFPageSet);
            activity.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return File Directory
     * Create a file
     */
    private File folder() {
        // Resolves to the external storage root plus the root folder name with "_PDF" appended.
        File mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        return new File(mydir, Const.FOLDERS.ROOT + "_PDF");
    }

    /**
     * @param fragmentManager f-manager
     * @param activity app activity
     * Show Bottom-Sheet Dialog
     */
    public void showMoreMenuDialog(FragmentManager fragmentManager, Activity activity)
    {
        MoreMenuDialog moreMenuDialog = new MoreMenuDialog(activity);
        // Selection mode passes only the checked paths; otherwise every page path is passed.
        if (getNotify()) {
            moreMenuDialog.setListSelected(getSelected());
        } else {
            moreMenuDialog.setListSelected(getAll());
        }
        moreMenuDialog.setFileName(mNoteGroup.name);
        moreMenuDialog.setNotify(getNotify());
        moreMenuDialog.show(fragmentManager, moreMenuDialog.getClass().getSimpleName());
    }

    /**
     * @param selectedImages selected image
     * Delete Option Clicked
     */
    public void onDeleteOptionClicked(ArrayList<String> selectedImages){
        try {
            // With no selection no confirmation dialog is shown.
            if (selectedImages.size() == 0) {
                return;
            }
            CDialog.getInstance().alertDialog(activity, "Delete", "It won't be recovered once deleted. Confirm to delete?",
                    "Delete", "Cancel", (dialog, butIndex) -> {

                        if (noteGroupAdapter != null) {
                            // Runs only after the user confirms in the dialog.
                            noteGroupAdapter.deleteItems(mNoteGroup.getNotes());
                            showToast("Delete Successfully");
                        }
                        // If the group's note list is empty after deletion, the group row is
                        // removed and the screen closes.
                        if (mNoteGroup.getNotes().size() == 0) {
                            DBManager.getInstance().deleteNoteGroup(mNoteGroup.id);
                            activity.finish();
                        }
                        dialog.dismiss();
                        // Called after the dialog is dismissed, also when the screen is closing.
                        noteGroupListener.onDelete();

                    });
        }catch (Exception e){
            Log.d("onDeleteOptionClicked","onDeleteOptionClicked: "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * @param imagePaths image list
     * @param reqMode mode of action
     * Share or Mail Selected images
     */    
    public void ShareOrMailImages(ArrayList<String> imagePaths, String reqMode)
    {
        // Nothing happens for an empty list.
        if(imagePaths.size() <= 0) return;
        String[] modeType = new String[]{activity.getResources().getString(R.string.PDF_), activity.getResources().getString(R.string.JPG_)};
        int[] icon=new int[]{R.drawable.ic_pdf,R.drawable.ic_image};
        CDialog.getInstance().bottomSheet(activity,"Share Document!",modeType,icon, which -> {
            // Index 0 matches the PDF entry of modeType and builds a PDF with the page-setting
            // flag true, passing reqMode as the print mode.
            if(which==0){
                createPdf(imagePaths, reqMode,true, activity);

            }
            // Index 1 matches the JPG entry; "mail" sends the images by mail, any other mode uses
            // the general share.
            if(which==1){
                if (reqMode.equals("mail")) {
                    shareUtils.mailMultiple(imagePaths);
                } else {
                    shareUtils.shareMultiple(imagePaths);
                }
            }
        });

    }

    /**
     * @param imagePaths images lit
     * Copy the images to the app folder on external storage
     */
    public void saveFile(ArrayList<String>imagePaths)
    {
        // Target is a folder named after the group inside an app-named folder on external storage.
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + activity.getResources().getString(R.string.app_name) + "/" + mNoteGroup.name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (imagePaths.size() > 0) {
            // Copying runs as a task; the folder is made before the selection size is checked.
            new CopyImageTask(activity, imagePaths,dir).execute();
        } else {
            showToast("Please Select Image !!");
        }

    }

    /**
     * @param preference pref
     * @param imagePaths images list
     * Mail Send Options Dialog
     */
    public void dialogMailToSelf(Preference preference, ArrayList<String> imagePaths)
    {
        try {
            // An empty selection shows a prompt and opens no dialog.
            if (imagePaths.size() == 0) {
                showToast("Please Select Image !!");
                return;
            }
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_self_mail);
            try {
                // A transparent window background lets the layout's own shape show; a missing
                // window only logs the exception.
                Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            EditText editText = dialog.findViewById(R.id.editText);
            Button button = dialog.findViewById(R.id.sendMail);
            Button mCancel = dialog.findViewById(R.id.cancel);
            button.setOnClickListener(v -> {
                // Only an empty address is rejected; any other text is stored under "user_mail"
                // and used as-is.
                if (editText.getText().toString().equals("")) {
                    showToast("Please Enter Email ID!!");
                } else {
                    preference.setString("user_mail", editText.getText().toString());
                    // mailToMySelf checks the image list again before sending.
                    mailToMySelf(editText.getText().toString(),imagePaths);
                    dialog.dismiss();
                }
            });
            mCancel.setOnClickListener(view -> dialog.dismiss());
            dialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * @param userMail user email
     * @param imagePaths images list
     * Mail Send to My Self
     */
    public void mailToMySelf(String userMail,ArrayList<String>imagePaths) {
        try {
            if (imagePaths.size() == 0) {
                showToast("Please Select Image !!");
                return;
            }
            shareUtils.selfEmail(userMail,imagePaths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open Camera Lib
     */
    public void openCameraLib() {
        // Results come back to the host's onActivityResult with request code 4112, which the host
        // must match.
        Intent intent = new Intent(activity, net.sourceforge.opencamera.MainActivity.class);
        intent.putExtra("signFlag",false);
        activity.startActivityForResult(intent, 4112);
    }

    /**
     * This method help to select image from gallery
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void selectImageFromGallery()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        // EXTRA_ALLOW_MULTIPLE is an API 18 extra, hence the JELLY_BEAN_MR2 requirement.
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // The chooser result comes back under request code 513.
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 513);

    }


    /**
     * Copy the picked image and open the scanner
     */
    public void openScannerActivity(String path, String inputType) throws IOException {
        // The source image is first copied to a timestamped file under the original-images folder;
        // a failed copy throws IOException before any screen opens.
        File origin = AppUtility.getOutputMediaFile(Const.FOLDERS.ORIGINAL_ROOT_PATH, Const.fileName + DateTimeUtils.getTimeStamp() + ".jpg");
        AppUtility.copyFile(new File(path), origin);
        Intent intent = new Intent(activity, DVScannerActivity.class);
        // The scanner receives both the copy's path and the source path.
        intent.putExtra("originPicturePath", origin.getPath());
        intent.putExtra("path", path);
        intent.putExtra("inputType", inputType);
        // The group is attached only when one is loaded, under the same key noteGroupImageLoad
        // reads.
        if (mNoteGroup != null) {
            intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(mNoteGroup));
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }


    /**
     * @param path image path
     * @param inputType mode
     * This is a scan view activity
     */
    public void openScannerPreviewActivity(ArrayList<String> path, String inputType) {
        Intent intent = new Intent(activity, DVScannerViewActivity.class);
        intent.putExtra("pathArrayList",path);
        intent.putExtra("inputType", inputType);
        // Unlike openScannerActivity, the group is wrapped without a null check.
        intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(mNoteGroup));
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Open Preview Activity
     */
    public void startPreviewActivity(NoteGroup noteGroup, int pos) {
        // pos must be a valid index into the group's notes, which the grid click supplies.
        Note note = noteGroup.getNotes().get(pos);
        File f = new File(note.getImagePath().getPath());
        // A page whose image file is gone shows an error and opens no preview.
        if (!f.exists()) {
            Toast.makeText(activity, "Something went wrong!!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent previewIntent = new Intent(activity, DVPreviewActivity.class);
        previewIntent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
        previewIntent.putExtra("position", pos);
        // The preview result returns to the host with request code 1.
        activity.startActivityForResult(previewIntent, 1);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * @return NoteGroup
     * {@link NoteGroup}
     */
    public NoteGroup getNoteGroup()
    {
        return mNoteGroup;
    }

    public void notifyAdapter(boolean deleteAll, int size, NoteGroup mNoteGroup)
    {
        // The passed group replaces the current one in every case.
        this.mNoteGroup=mNoteGroup;
        // Without deleteAll only the existing adapter is refreshed, so it keeps its current items;
        // with deleteAll the items are rebuilt from the new group's notes.
        if (!deleteAll) {
            if (noteRecyclerView != null && noteGroupAdapter != null) {
                noteGroupAdapter.notifyDataSetChanged();
            }
        } else {
            if (noteRecyclerView != null && noteGroupAdapter != null) {
                setAdapter(generateItems(this.mNoteGroup.notes));
            }
        }
        // A size of zero deletes the group and closes the screen, whichever branch ran.
        if (size == 0) {
            DBManager.getInstance().deleteNoteGroup(this.mNoteGroup.id);
            activity.finish();
        }
    }

    public void showRenameDialog()
    {
        CDialog.getInstance().renameDialog(activity, "Rename", txtDirectoryDate.getText().toString(), (dialog, inputText) -> {
            // Every stored group is checked, including the current one, so entering the current
            // name counts as a duplicate.
            List<NoteGroup> noteGroups = DBManager.getInstance().getAllNoteGroups();
            boolean duplicate = false;
            for (int i = 0; i < noteGroups.size(); i++) {
                // The match is exact and case-sensitive.
                if (noteGroups.get(i).name.equals(inputText)) {
                    duplicate = true;
                }
            }
            // A duplicate name closes the dialog with a message and changes nothing.
            if (duplicate) {
                Toast.makeText(activity, activity.getResources().getString(R.string.Duplicate_Dir_Msg), Toast.LENGTH_SHORT).show();
                CDialog.hideKeyboard(activity);
                dialog.dismiss();
                return;
            }
            // The duplicate check runs first; an empty name then closes the dialog silently.
            if (TextUtils.isEmpty(inputText)) {
                CDialog.hideKeyboard(activity);
                dialog.dismiss();
                return;
            }

            DBManager.getInstance().updateNoteGroupName(mNoteGroup.id, inputText.toString());
            // The group is reloaded from the database so mNoteGroup and the header both carry the
            // stored new name.
            mNoteGroup = DBManager.getInstance().getNoteGroup(mNoteGroup.id);
            txtDirectoryDate.setText(mNoteGroup.name);
            CDialog.hideKeyboard(activity);
            dialog.dismiss();
        });
    }
    
}
