/*
 * Drives the home screen's document list for a host Activity. It binds a RecyclerView to the
 * NoteGroup records read from DBManager and tracks multi-selection through NoteAdapter. It then
 * runs share, delete, merge, lock, save, mail and PDF actions on the selected groups. Adapter
 * callbacks are turned into NoteGListener calls so the host can update its toolbar and selection
 * controls. Share, delete and merge first check whether any selected group is locked, and if so
 * they ask for the stored folder password before continuing. setUpNoteGroupList must run before
 * any method that reads noteAdapter, and the listener must be set before the user can tap the
 * list.
 */
package elrenia.camscanner.ElreniaActivity.NotePack;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;
import org.parceler.Parcels;

import elrenia.camscanner.GlideApp;
import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaActivity.NoteGroupPack.DVNoteGroupActivity;
import elrenia.camscanner.ElreniaActivity.ScannerPack.DVScannerActivity;
import elrenia.camscanner.ElreniaAdapters.NoteAdapterPack.NoteAdapter;
import elrenia.camscanner.ElreniaAdapters.NoteAdapterPack.NoteItem;
import elrenia.camscanner.ElreniaAdapters.NoteAdapterPack.NoteListener;
import elrenia.camscanner.ElreniaInterfaces.BottomSheetClickListener;
import elrenia.camscanner.ElreniaInterfaces.DialogClickListener;
import elrenia.camscanner.ElreniaInterfaces.MergeDocumentListener;
import elrenia.camscanner.ElreniaInterfaces.OnZipCompleteListener;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaPdfGridCreator.ActivityPack.DVPdfGridCreationActivity;
import elrenia.camscanner.ElreniaPdfGridCreator.ModelPack.ScanImageToPDF;
import elrenia.camscanner.ElreniaPdfGridCreator.UtilsPack.ScanPageCreatePdfAir;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.CDialog;
import elrenia.camscanner.ElreniaUtils.CopyImageTask;
import elrenia.camscanner.ElreniaUtils.CreatePdfTask;
import elrenia.camscanner.ElreniaUtils.CreateZipTask;
import elrenia.camscanner.ElreniaUtils.DateTimeUtils;
import elrenia.camscanner.ElreniaUtils.DeletePhotoTask;
import elrenia.camscanner.ElreniaUtils.MergeDocumentTask;
import elrenia.camscanner.ElreniaUtils.Preference;
import elrenia.camscanner.ElreniaUtils.ShareUtils;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.Note;
import elrenia.camscanner.db.models.NoteGroup;

/**
 * Holds view references looked up once in the constructor plus the adapter created in
 * setUpNoteGroupList; every action reads the current selection from that adapter rather than
 * keeping its own copy.
 */
public class HomeController {

    Activity activity;
    RecyclerView noteGroupRecyclerView;
    LinearLayout emptyView;
    /**
     * Host callback used by the adapter callbacks, deleteNote, setSelectedLock and the merge flow;
     * these call it directly, so it has to be assigned through setNoteGListener before the list is
     * interactive.
     */
    NoteGListener noteGListener;
    NoteAdapter noteAdapter;
    ShareUtils shareUtils;
    Preference preference;
    /**
     * Scratch flag for the rename dialog: it is set to true when the typed name matches an
     * existing group, and it is put back to false on that duplicate branch so the next
     * confirmation starts clean.
     */
    private Boolean checkExist = false;
    TextView txtActionBarTitle;


    public void setNoteGListener(NoteGListener noteGListener) {
        this.noteGListener = noteGListener;
    }

    public static void onMoreApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + activity.getString(R.string.developer_name))));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + activity.getString(R.string.developer_name))));
        }
    }

    /**
     * Must be constructed after the Activity has set its content view, because the three views are
     * looked up immediately and the title's typeface is set from the bundled Roboto-Medium asset
     * right away.
     */
    public HomeController(Activity activity) {
        this.activity = activity;

        noteGroupRecyclerView = activity.findViewById(R.id.noteGroup_rv);
        emptyView = activity.findViewById(R.id.emptyView);
        txtActionBarTitle = activity.findViewById(R.id.txtActionBarTitle);
        txtActionBarTitle.setTypeface(Typeface.createFromAsset(activity.getAssets(), "Roboto-Medium.ttf"));
        shareUtils = new ShareUtils(activity);
        preference = new Preference(activity);
    }

    /**
     * Clears the exported-PDF folder and then refreshes the title and the selection bar from the
     * live group count. The folder is only deleted on API 23 and above with write permission
     * granted; on older versions that branch is skipped and the folder stays.
     */
    public void setDocumentSize() {
        List<NoteGroup> notes;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            Log.v("TAG", "Permission is granted");
            File destinationFolder = folder();
            if (destinationFolder.exists()) {
                deleteRecursive(destinationFolder);
            }
        }

        // The count drives both the selection bar and the title; for example 3 groups shows the
        // bar and the title "My Docs (3)", while 0 hides the bar and drops the count.
        notes = DBManager.getInstance().getAllNoteGroups();
        if (notes.size() == 0) {
            activity.findViewById(R.id.loutSelection).setVisibility(View.GONE);
            txtActionBarTitle.setText("My Docs " );
        } else {
            activity.findViewById(R.id.loutSelection).setVisibility(View.VISIBLE);
            txtActionBarTitle.setText("My Docs (" + DBManager.getInstance().getAllNoteGroups().size() + ")");
        }
    }


    /**
     * Resolves to the external storage root plus Const.FOLDERS.ROOT with a "_PDF" suffix;
     * setDocumentSize deletes this folder and createPdfAirPrint recreates it as its output
     * location.
     */
    private File folder() {
        File mediaStorage = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath());
        return new File(mediaStorage, Const.FOLDERS.ROOT + "_PDF");
    }

    /**
     * Deletes depth-first, removing children before their parent, because File.delete only removes
     * a directory once it is empty.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }


    /**
     * Does nothing until setUpNoteGroupList has created the adapter. On an empty database it only
     * swaps to the empty view and does not hand an empty list to the adapter.
     */
    public void notifyAdapter() {
        if (noteAdapter != null) {
            List<NoteGroup> notes = DBManager.getInstance().getAllNoteGroups();
            if (notes.size() == 0) {
                noteGroupRecyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                ArrayList<NoteItem> noteItems = generateItems(notes);
                noteAdapter.setNoteGroups(noteItems);
                noteGroupRecyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Configures the list once and creates the adapter whose callbacks connect taps to this
     * controller and to the host listener. The reverse layout with stack-from-end places higher
     * positions, the later groups in the DB list, above earlier ones.
     */
    public void setUpNoteGroupList() {
        noteGroupRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity);
        mLinearLayoutManager.setReverseLayout(true);
        mLinearLayoutManager.setStackFromEnd(true);
        noteGroupRecyclerView.setLayoutManager(mLinearLayoutManager);
        List<NoteGroup> notes = DBManager.getInstance().getAllNoteGroups();

        if (notes.size() == 0) {
            noteGroupRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.loutSelection).setVisibility(View.GONE);

        } else {
            noteGroupRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        ArrayList<NoteItem> noteItems = generateItems(notes);
        noteAdapter = new NoteAdapter(activity, noteItems, new NoteListener() {
            @Override
            public void onItemClick(View view, int position, NoteGroup noteGroup, boolean isSelecting) {
                if (isSelecting) {
                    noteGListener.notifySize(getSelected().size());
                    if (getSelected().size() == 0) {
                        return;
                    } else if (getSelected().size() == 1) {
                        noteGListener.notifyLock(getNotifyLock());
                    } else {
                        noteGListener.notifyMultiLock(getMultiplyNotifyLock());
                    }
                } else {
                    if (noteGroup.lock == 1) {
                        CDialog.getInstance().passwordDialog(activity, new DialogClickListener() {
                            @Override
                            public void onClick(MaterialDialog dialog, String password) {
                                // The entry passes only if it equals the stored folder password
                                // and is not empty. Only the success branch dismisses the dialog,
                                // so a wrong entry just shows a toast.
                                if (!preference.getFolderPass().equals(password) || password.equals("")) {
                                    Toast.makeText(activity, activity.getResources().getString(R.string.valid_pass), Toast.LENGTH_SHORT).show();
                                } else {
                                    CDialog.hideKeyboard(activity);
                                    dialog.dismiss();
                                    openNoteGroupActivity(noteGroup);
                                }
                            }
                        });
                    } else {
                        openNoteGroupActivity(noteGroup);
                    }

                }
            }

            @Override
            public void onItemLongClick(View view, int position, boolean isSelecting, NoteItem item, CheckBox checkBox) {
                if (!isSelecting) {
                    noteAdapter.updateNotify(true);
                    item.setChecked(!item.isChecked());
                    checkBox.setChecked(item.isChecked());
                } else {
                    noteAdapter.updateNotify(false);
                }
                noteGListener.notifySize(getSelected().size());
                noteGListener.notifyLock(getNotifyLock());
                noteGListener.notifyUpdate(noteAdapter.getNotify());
            }

            @Override
            public void onDelete(List<NoteGroup> noteGroups) {
                noteAdapter.notifyDataSetChanged();
                String title;
                if (noteGroups.size() > 0) {
                    title = "My Docs (" + noteGroups.size() + ")";
                } else {
                    title = "My Docs ";
                }
                txtActionBarTitle.setText(title);
                if (noteGroups.size() == 0) {
                    noteGroupRecyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onRenameDocument() {
                notifyAdapter();
            }
        });

        // Cancels any Glide load on a row as it is recycled, so an image still loading cannot land
        // in a reused row. The cast means every holder in this list is expected to be a
        // NoteViewHolder.
        noteGroupRecyclerView.setRecyclerListener(holder -> {
            NoteAdapter.NoteViewHolder mediaHolder = (NoteAdapter.NoteViewHolder) holder;
            GlideApp.with(activity).clear(mediaHolder.imageView);
        });

        // Pool size is derived from screen height; for example a 1920px tall screen with a 240px
        // photo side gives 8 per screen, so up to 8*2*2 = 32 views of type 0 are kept.
        int photoSide = activity.getResources().getDimensionPixelSize(R.dimen.medium_photo_side);
        int photosPerHorizontalScreen = activity.getResources().getDisplayMetrics().heightPixels / photoSide;     // calculate how many photos on this screen
        noteGroupRecyclerView.getRecycledViewPool().setMaxRecycledViews(0, photosPerHorizontalScreen * 2 * 2);

        // With no view cache, off-screen rows go straight to the recycled pool, so the recycler
        // listener above clears their images as soon as they scroll away.
        noteGroupRecyclerView.setItemViewCacheSize(0);
        noteGroupRecyclerView.setNestedScrollingEnabled(false);
        noteGroupRecyclerView.setAdapter(noteAdapter);
    }

    /**
     * Reports the lock state of the first selected group only, and false when nothing is selected;
     * callers use it for the single-selection case.
     */
    final boolean getNotifyLock() {
        ArrayList<NoteGroup> notes = getSelected();
        if (notes.size() == 0) {
            return false;
        }
        return (notes.get(0).lock == 1);
    }
    /**
     * Returns true as soon as any selected group has lock 0, and false when every selected group
     * is locked or nothing is selected. For example locks [1,0,1] give true and [1,1] give false.
     */
    public boolean getMultiplyNotifyLock() {
        ArrayList<NoteGroup> notes = getSelected();
        boolean isLock = false;
        for (int i = 0; i < notes.size(); i++) {
            if (notes.get(i).lock == 0) {
                isLock = true;
                break;
            }
        }
        return isLock;
    }

    /**
     * Produces one NoteItem per group, and each item receives the whole group list rather than its
     * own group, so the items differ only by their position in the returned list.
     */
    private ArrayList<NoteItem> generateItems(List<NoteGroup> noteGroups) {
        ArrayList<NoteItem> items = new ArrayList<>();
        for (int i = 0; i < noteGroups.size(); i++) {
            NoteItem item = new NoteItem();
            item.setNoteGroups(noteGroups);
            items.add(item);
        }
        return items;
    }

    /**
     * EXTRA_ALLOW_MULTIPLE needs API 18, hence the annotation; the picked images come back to the
     * host's onActivityResult under request code 513.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void selectImageFromGallery() {
        Intent intent = new Intent(
                Intent.ACTION_GET_CONTENT);
        // Set type to image
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(
                Intent.createChooser(intent, "Select Picture"),
                513);
    }


    /**
     * Starts the bundled camera activity with signFlag false; its result reaches the host under
     * request code 4112.
     */
    public void openCameraLib() {
        Intent intent = new Intent(activity, net.sourceforge.opencamera.MainActivity.class);
        intent.putExtra("signFlag", false);
        activity.startActivityForResult(intent, 4112);
    }

    /**
     * Parceler wraps the group under the key NoteGroup's simple class name, so the receiving
     * activity must unwrap it with that same key. overridePendingTransition(0, 0) removes the
     * transition animation.
     */
    public void openNoteGroupActivity(NoteGroup noteGroup) {
        Intent intent = new Intent(activity, DVNoteGroupActivity.class);
        intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
        activity.startActivityForResult(intent, 4660);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Copies the source image to a timestamped file under the original-image root before launching
     * the scanner, which receives both the copy's path and the source path. If the copy throws
     * IOException, it propagates and the scanner is not started. This uses request code 4660, the
     * same code as openNoteGroupActivity.
     */
    public void openScannerActivity(String path, String inputType) throws IOException {
        File orginFile = AppUtility.getOutputMediaFile(Const.FOLDERS.ORIGINAL_ROOT_PATH, Const.fileName + DateTimeUtils.getTimeStamp() + ".jpg");
        File fileFrom = new File(path);
        AppUtility.copyFile(fileFrom, orginFile);
        Intent scanner = new Intent(activity, DVScannerActivity.class);
        scanner.putExtra("originPicturePath", orginFile.getPath());
        scanner.putExtra("path", path);
        scanner.putExtra("inputType", inputType);
        activity.startActivityForResult(scanner, 4660);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Builds a plain-text promotion whose store link is the menu_share_link resource followed by
     * the package name, and sends it through a chooser so the user picks the target app.
     */
    public static void onShareApp(Activity activity) {
        String link = "Document Scanner is a handy scanner app. Easily scan, save and share any document in PDF or JPG format.\n"+
                "\nAndroid\n"+activity.getResources().getString(R.string.menu_share_link)+"elrenia.camscanner"+"\n"+
                "\niPhone\n"+ "itms-apps://itunes.apple.com/app/id0000000000" ;
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(i, "Share link using"));
    }

    public static void onRateUs(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "elrenia.camscanner")));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.menu_share_link) + "elrenia.camscanner")));
        }
    }

    public static void onPrivacyPolicy(Activity activity) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(activity.getString(R.string.policy_url)));
        activity.startActivity(browserIntent);
    }

    /*
     * set the header text value.
     * */
    public void setHeaderText(String headerTitle, boolean isUseCustomTitle) {
        // With no custom title, the text is rebuilt from the live group count in the same format
        // as setDocumentSize: "My Docs " when empty and "My Docs (n)" otherwise.
        String title;
        if (isUseCustomTitle) {
            txtActionBarTitle.setText(headerTitle);
        } else {
            if (DBManager.getInstance().getAllNoteGroups().size() == 0) {
                title = "My Docs ";
            } else {
                title = "My Docs (" + DBManager.getInstance().getAllNoteGroups().size() + ")";
            }
            txtActionBarTitle.setText(title);
        }
    }

    /**
     * Passes the selection-mode flag straight to the adapter; false leaves selection mode.
     */
    public void updateNotify(boolean isSelecting) {
        noteAdapter.updateNotify(isSelecting);
    }

    /**
     * Returns true if any selected group has lock 1. getSelected builds a fresh copy on each loop
     * test and access, so the selection is re-read every iteration.
     */
    public boolean isFolderLock() {
        boolean isLock = false;
        for (int i = 0; i < getSelected().size(); i++) {
            if (getSelected().get(i).lock == 1) {
                isLock = true;
                break;
            }
        }
        return isLock;
    }

    /**
     * Captures the selection once, so the list the later steps use is fixed even if the adapter's
     * selection changes while the password dialog is open. An empty selection returns without
     * feedback.
     */
    public void shareFolder() {
        final ArrayList<NoteGroup> notes = getSelected();
        if (notes.size() == 0) {
            return;
        }
        boolean isLock = false;
        for (int i = 0; i < notes.size(); i++) {
            if (notes.get(i).lock == 1) {
                isLock = true;
                break;
            }
        }
        if (isLock) {
            CDialog.getInstance().passwordDialog(activity, new DialogClickListener() {
                @Override
                public void onClick(MaterialDialog dialog, String password) {
                    if (!preference.getFolderPass().equals(password) || password.equals("")) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.valid_pass), Toast.LENGTH_SHORT).show();
                    } else {
                        CDialog.hideKeyboard(activity);
                        dialog.dismiss();
                        // The half-second delay lets the password dialog finish dismissing before
                        // the share sheet opens.
                        new Handler().postDelayed(() -> shareFolder(notes), 500);
                    }
                }
            });
        } else {
            shareFolder(notes);
        }

    }

    /**
     * Offers PDF at position 0 and JPG at position 1. For PDF, a single group goes through
     * createPdf("share"), which reads the adapter's selection again rather than this list; several
     * groups go through CreatePdfTask, and all returned paths are shared together. JPG always zips
     * the groups with CreateZipTask.
     */
    private void shareFolder(ArrayList<NoteGroup> notes) {
        final String[] names = {activity.getResources().getString(R.string.PDF_), activity.getResources().getString(R.string.JPG_)};
        int[] icons = {R.drawable.ic_pdf, R.drawable.ic_image};
        CDialog.getInstance().bottomSheet(activity, "Share Document!", names, icons, position -> {
            if (position == 0) {
                if (notes.size() == 1) {
                    createPdf("share", false, activity);
                } else {
                    new CreatePdfTask(activity, notes, new OnZipCompleteListener() {
                        @Override
                        public void onDownload(ArrayList<String> pdfPaths) {
                            shareUtils.shareMultiple(pdfPaths);
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(activity, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
                        }
                    }).execute();
                }
            }
            if (position == 1) {
                new CreateZipTask(activity, notes, new OnZipCompleteListener() {
                    @Override
                    public void onDownload(ArrayList<String> mPaths) {
                        shareUtils.shareMultiple(mPaths);
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(activity, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
                    }
                }).execute();
            }
        });
    }

    /**
     * Uses the same pattern as shareFolder: capture the selection, return on empty, and require
     * the folder password if any selected group is locked, then continue after a half-second
     * delay.
     */
    public void deleteNoteFolder() {
        final ArrayList<NoteGroup> notes = getSelected();
        if (notes.size() == 0) {
            return;
        }
        boolean isLock = false;
        for (int i = 0; i < notes.size(); i++) {
            if (notes.get(i).lock == 1) {
                isLock = true;
                break;
            }
        }
        if (isLock) {
            CDialog.getInstance().passwordDialog(activity, new DialogClickListener() {
                @Override
                public void onClick(MaterialDialog dialog, String password) {
                    if (!preference.getFolderPass().equals(password) || password.equals("")) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.valid_pass), Toast.LENGTH_SHORT).show();
                    } else {
                        CDialog.hideKeyboard(activity);
                        dialog.dismiss();
                        new Handler().postDelayed(() -> deleteNote(notes), 500);
                    }
                }
            });
        } else {
            deleteNote(notes);
        }

    }

    /**
     * Runs only after the user confirms. For each group it removes the DB row, then reloads every
     * remaining note name. A DeletePhotoTask for the whole group is started once for each of the
     * group's notes whose name no longer appears, so a group of 3 unshared notes starts 3 tasks.
     */
    private void deleteNote(ArrayList<NoteGroup> notes) {
        CDialog.getInstance().alertDialog(activity, "Delete", "It won't be recovered once deleted. Confirm to delete?", "Delete", "Cancel", new DialogClickListener() {
            @Override
            public void onClick(MaterialDialog dialog, String input) {
                for (int i = 0; i < notes.size(); i++) {

                    DBManager.getInstance().deleteNoteGroup(notes.get(i).id);
                    ArrayList<String> photoNames = DBManager.getInstance().getAllNames();
                    List<Note> noteList = notes.get(i).notes;
                    for (int j = 0; j < noteList.size(); j++) {
                        if (!photoNames.contains(noteList.get(j).name)) {
                            new DeletePhotoTask(notes.get(i)).execute();
                        }
                    }
                }
                dialog.dismiss();
                // The host is told once, after every selected group has been processed.
                noteGListener.onDelete();
            }
        });
    }

    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns a new list each call, so callers may keep it or iterate over it while the adapter's
     * own selection changes.
     */
    public ArrayList<NoteGroup> getSelected() {
        ArrayList<NoteGroup> notes = new ArrayList<>();
        if (noteAdapter.getSelected().size() > 0) {
            notes.addAll(noteAdapter.getSelected());
        }
        return notes;
    }

    /**
     * Merge different Document in to a Single Document.
     */
    public void documentMerge() {
        // A merge needs at least two groups, so a selection of 0 or 1 returns without feedback;
        // otherwise the lock and password gating follows the same pattern as share and delete.
        final ArrayList<NoteGroup> notes = getSelected();
        if (notes.size() == 0) {
            return;
        } else if (notes.size() == 1) {
            return;
        }
        boolean isLock = false;
        for (int i = 0; i < notes.size(); i++) {
            if (notes.get(i).lock == 1) {
                isLock = true;
                break;
            }
        }
        if (isLock) {
            CDialog.getInstance().passwordDialog(activity, new DialogClickListener() {
                @Override
                public void onClick(MaterialDialog dialog, String password) {
                    if (!preference.getFolderPass().equals(password) || password.equals("")) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.valid_pass), Toast.LENGTH_SHORT).show();
                    } else {
                        CDialog.hideKeyboard(activity);
                        dialog.dismiss();
                        new Handler().postDelayed(() -> documentMerge(notes), 500);
                    }
                }
            });
        } else {
            documentMerge(notes);
        }
    }

    /**
     * Position 0 of the sheet calls showRenameDialog with isMerge true and position 1 with false;
     * MergeDocumentTask receives that flag later. Exceptions while building the sheet are caught
     * and only printed.
     */
    private void documentMerge(ArrayList<NoteGroup> notes) {
        try {

            final String[] names = {activity.getResources().getString(R.string.merge_delete_document), activity.getResources().getString(R.string.merge_keep_document)};
            int[] icons = {R.drawable.cell_document, R.drawable.cell_document};
            CDialog.getInstance().bottomSheet(activity, "Please Select", names, icons, new BottomSheetClickListener() {
                @Override
                public void onClick(int position) {
                    if (position == 0) {
                        showRenameDialog(notes, true);
                    }
                    if (position == 1) {
                        showRenameDialog(notes, false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires folder locking to be enabled in preferences, and shows a notice otherwise; the
     * password is asked even when the groups are being unlocked.
     */
    void setSelectedLock(boolean isLock) {

        ArrayList<NoteGroup> notes = getSelected();
        if (notes.size() == 0) {
            return;
        }
        if (!preference.isFolderLock()) {
            CDialog.getInstance().passwordNotice(activity);
            return;
        }
        CDialog.getInstance().passwordDialog(activity, new DialogClickListener() {
            @Override
            public void onClick(MaterialDialog dialog, String password) {
                if (!preference.getFolderPass().equals(password) || password.equals("")) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.valid_pass), Toast.LENGTH_SHORT).show();
                } else {
                    // The flag is applied in opposite senses: with one group selected, isLock true
                    // writes 0 and false writes 1, while with several groups, isLock true writes
                    // 1. For example a single selection with isLock true is stored as unlocked.
                    int newLock;
                    if (notes.size() == 1) {
                        newLock = isLock ? 0 : 1;
                    } else {
                        newLock = isLock ? 1 : 0;
                    }
                    for (int i = 0; i < notes.size(); i++) {
                        NoteGroup note = notes.get(i);
                        DBManager.getInstance().updateNoteGroupLock(note.id, newLock);
                    }
                    // After writing, the list is reloaded from the DB, selection mode is switched
                    // off in the adapter, and the host is told that selection mode ended.
                    notifyAdapter();
                    noteAdapter.updateNotify(false);
                    noteGListener.notifyUpdate(false);
                    CDialog.hideKeyboard(activity);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * The default name and the new group's date both come from one Calendar instant taken when the
     * dialog opens, not when it is confirmed. Both formats use "HH", the 0 to 23 hour.
     */
    private void showRenameDialog(ArrayList<NoteGroup> notes, boolean isMerge) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat nameFormat = new SimpleDateFormat("dd-MMMM-yyyy HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String timeStamp = nameFormat.format(calendar.getTime());
        // The suggested name is "DocScanner " followed by the timestamp, using the dd-MMMM-yyyy
        // HH:mm:ss pattern.
        CDialog.getInstance().renameDialog(activity, "New File Name", "DocScanner " + timeStamp, new DialogClickListener() {
            @Override
            public void onClick(MaterialDialog dialog, String name) {
                NoteGroup noteGroup;
                // The duplicate check is an exact, case-sensitive comparison against every
                // existing group name, and any match sets checkExist.
                List<NoteGroup> noteGroups = DBManager.getInstance().getAllNoteGroups();
                for (int i = 0; i < noteGroups.size(); i++) {
                    noteGroup = noteGroups.get(i);
                    Log.i("noteGroupName : ", " : " + noteGroup.name);
                    if (noteGroup.name.equals(name)) {
                        checkExist = true;
                    }
                }
                // A duplicate name or an empty name closes the dialog with a toast and creates
                // nothing; the empty-name test only runs when no duplicate was found.
                if (checkExist) {
                    checkExist = false;
                    Toast.makeText(activity, activity.getResources().getString(R.string.Duplicate_Dir_Msg2), Toast.LENGTH_SHORT).show();
                    CDialog.hideKeyboard(activity);
                    dialog.dismiss();
                } else {
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(activity, activity.getResources().getString(R.string.Empty_Dir_Msg), Toast.LENGTH_SHORT).show();
                        CDialog.hideKeyboard(activity);
                        dialog.dismiss();
                    } else {
                        // The new group row is created in the DB before MergeDocumentTask starts,
                        // and the task receives it together with the source groups and the isMerge
                        // flag.
                        NoteGroup group = DBManager.getInstance().createNoteGroup(name, "" + dateFormat.format(calendar.getTime()));
                        CDialog.hideKeyboard(activity);
                        dialog.dismiss();
                        new MergeDocumentTask(activity, group, notes, isMerge, new MergeDocumentListener() {
                            @Override
                            public void onFinish(NoteGroup mergeNotes) {
                                noteGListener.onMergeDocument(mergeNotes);
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(activity, "Something went wrong!!", Toast.LENGTH_SHORT).show();
                            }
                        }).execute();
                    }
                }
            }
        });
        // Raises the soft keyboard right after asking CDialog for the rename dialog, so the name
        // field can be typed into at once.
        CDialog.showSoftKeyboard(activity);
    }

    /**
     * For each selected group, ensures a folder named after the group exists under the external
     * root's app_name directory and copies the group's images there with CopyImageTask. There is
     * no lock check on this path.
     */
    public void saveFolder() {
        ArrayList<NoteGroup> notes = getSelected();
        if (notes.size() == 0) {
            return;
        }
        for (int i = 0; i < notes.size(); i++) {
            File file = new File(Environment.getExternalStorageDirectory()
                    + "/" + activity.getResources().getString(R.string.app_name) + "/" + notes.get(i).name);
            if (!file.exists()) {
                file.mkdirs();
            }
            ArrayList<String> paths = pathArray(notes.get(i).getNotes());
            new CopyImageTask(activity, paths, file).execute();
        }
    }

    /**
     * Collects one group's image file paths in note order.
     */
    private ArrayList<String> pathArray(List<Note> notes) {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < notes.size(); i++) {
            paths.add(notes.get(i).getImagePath().getPath());
        }
        return paths;
    }

    /**
     * Flattens the image paths of all given groups, in group order and then note order within each
     * group.
     */
    private ArrayList<String> getAllPathArray(ArrayList<NoteGroup> notes) {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < notes.size(); i++) {
            List<Note> noteList = notes.get(i).getNotes();
            for (int j = 0; j < noteList.size(); j++) {
                paths.add(noteList.get(j).getImagePath().getPath());
            }
        }
        return paths;
    }

    /**
     * The preference parameter shadows the field of the same name. Only an exactly empty field is
     * rejected; any other entry is saved under "user_mail" before mailToMySelf runs.
     */
    public void dialogMailToSelf(Preference preference) {
        final ArrayList<NoteGroup> notes = getSelected();
        if (notes.size() == 0) {
            return;
        }

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_self_mail);

        // getWindow can return null, so the NullPointerException is caught and the dialog is still
        // shown, without the transparent background.
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        final EditText editText = dialog.findViewById(R.id.editText);
        Button sendMail = dialog.findViewById(R.id.sendMail);
        Button cancel = dialog.findViewById(R.id.cancel);
        sendMail.setOnClickListener(view -> {
            if (editText.getText().toString().equals("")) {
                showToast("Please Enter Email ID!!");
            } else {
                preference.setString("user_mail", editText.getText().toString());
                mailToMySelf(editText.getText().toString());
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Re-reads the selection at call time and offers a choice between images and PDFs. The images
     * are zipped through CreateZipTask, the PDFs come from CreatePdfTask, and the resulting paths
     * go to selfEmail.
     */
    public void mailToMySelf(final String email) {
        final ArrayList<NoteGroup> notes = getSelected();
        if (notes.size() == 0) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        LinearLayout loutImage = dialog.findViewById(R.id.loutImage);
        LinearLayout loutPdf = dialog.findViewById(R.id.loutPdf);

        loutImage.setOnClickListener(v -> {
            new CreateZipTask(activity, notes, new OnZipCompleteListener() {
                @Override
                public void onDownload(ArrayList<String> paths) {
                    shareUtils.selfEmail(email, paths);
                }

                @Override
                public void onError() {
                    Toast.makeText(activity, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
            // The dialog is dismissed as soon as the task starts; the task's callbacks still run
            // afterwards because they use the activity and shareUtils, not the dialog.
            dialog.dismiss();
        });

        loutPdf.setOnClickListener(v -> {
            new CreatePdfTask(activity, notes, new OnZipCompleteListener() {
                @Override
                public void onDownload(ArrayList<String> pdfPaths) {
                    shareUtils.selfEmail(email, pdfPaths);
                }

                @Override
                public void onError() {
                    Toast.makeText(activity, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * In "preview" mode only the first selected group's images are used; any other mode combines
     * every selected group into one PDF. The PDF is A4 with aspect ratio kept, a white page
     * colour, and the first group's name as the file name.
     */
    public void createPdfAirPrint(String what, Activity activity) {
        try {
            ArrayList<NoteGroup> notes = getSelected();

            ArrayList<String> pdfImages;
            if (what.equals("preview")) {
                pdfImages = pathArray(notes.get(0).getNotes());
            } else {
                pdfImages = getAllPathArray(notes);
            }

            ScanImageToPDF scanImageToPDF = new ScanImageToPDF(false);
            scanImageToPDF.setImagesUri(pdfImages);
            scanImageToPDF.setPageSize("A4");
            scanImageToPDF.setImageScaleType("maintain_aspect_ratio");
            scanImageToPDF.setPageColor(Color.WHITE);
            scanImageToPDF.setOutFileName(notes.get(0).name);
            // The output goes into the folder() location, which is created here if needed;
            // setDocumentSize deletes the same folder.
            File destinationFolder = folder();
            if (!destinationFolder.exists()) {
                destinationFolder.mkdirs();
            }
            new ScanPageCreatePdfAir(scanImageToPDF, destinationFolder.getAbsolutePath(), activity, what).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first selected group is used. Its image paths, name, mode string and
     * checkRetriveButton flag are passed to DVPdfGridCreationActivity, and a group with zero
     * images shows a toast instead.
     */
    public void createPdf(String what, Boolean checkRetriveButton, Activity activity) {
        try {
            ArrayList<NoteGroup> notes = getSelected();

            ArrayList<String> pdfImages;
            pdfImages = pathArray(notes.get(0).getNotes());

            if (pdfImages.toArray().length == 0) {
                showToast("Please Select Image !!");
            } else {
                Intent i = new Intent(activity, DVPdfGridCreationActivity.class);
                i.putExtra("PdfPageSet", pdfImages);
                i.putExtra("PdfFileName", notes.get(0).name);
                i.putExtra("PdfMode", what);
                i.putExtra("checkPdfPage", checkRetriveButton);
                activity.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The methods below delegate the selection-mode flag and the select-all state to the adapter.
     */
    public boolean getNotify() {
        return noteAdapter.getNotify();
    }

    public void selectAll(boolean isSelectAll) {
        noteAdapter.selectAll(isSelectAll);
    }

    public boolean getSelectAll() {
        return noteAdapter.getSelectAll();
    }

    /**
     * Callbacks to the host. notifyLock carries the first selected group's lock state, and
     * notifyMultiLock carries getMultiplyNotifyLock's result. notifySize carries the selection
     * count, and notifyUpdate carries the selection-mode flag. onDelete fires after a confirmed
     * deletion, and onMergeDocument receives the group a finished merge returns.
     */
    public interface NoteGListener {
        void notifyLock(boolean isLock);

        void notifyMultiLock(boolean isLock);

        void notifySize(int size);

        void onDelete();

        void notifyUpdate(boolean value);

        void onMergeDocument(NoteGroup group);
    }


}
