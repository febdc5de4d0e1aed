/*
 * Drives the preview screen for one note group taken from the launching intent. It binds the
 * group's notes to a horizontal, page-snapping list and tracks the visible page in a shared
 * position field that every action reads. The actions cover re-editing, adding or removing a
 * signature, deleting, saving to the gallery, mailing, building a PDF and printing. Scrolling
 * updates the position, the "n Of total" counter and the signature icon together. Deletes and
 * signature changes rebuild or refresh the list, and the activity reads getNoteGroup and getSize
 * back when it finishes.
 */
package elrenia.camscanner.ElreniaActivity.PreviewPack;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.SnapHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.parceler.Parcels;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaActivity.ScannerPack.DVScannerActivity;
import elrenia.camscanner.ElreniaAdapters.PreviewAdapter;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaPdfGridCreator.ActivityPack.DVPdfGridCreationActivity;
import elrenia.camscanner.ElreniaPdfGridCreator.ModelPack.ScanImageToPDF;
import elrenia.camscanner.ElreniaPdfGridCreator.UtilsPack.ScanPageCreatePdfAir;
import elrenia.camscanner.ElreniaSignature.DVSignatureAddActivity;
import elrenia.camscanner.ElreniaUtils.CDialog;
import elrenia.camscanner.ElreniaUtils.DateTimeUtils;
import elrenia.camscanner.ElreniaUtils.PhotoUtil;
import elrenia.camscanner.ElreniaUtils.Preference;
import elrenia.camscanner.ElreniaUtils.ShareUtils;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.NoteGroup;
import elrenia.camscanner.views.FastScrollerRecyclerView;

public class PreviewController {
    private FastScrollerRecyclerView recyclerView;
    private TextView TxtImageCount;
    private int totalCount;
    /**
     * Collects indices of deleted notes in the order they were removed.
     */
    private ArrayList<Integer> deletedPositions = new ArrayList<>();
    private Activity activity;
    private ImageView ic_signature;
    private NoteGroup noteGroup;
    private LinearLayoutManager linearLayoutManager;
    private PreviewAdapter previewAdapter;
    /**
     * Index of the page now shown; starts from the intent's "position" extra and is changed by
     * scrolling, deletes and setAdapter.
     */
    private int position;
    private ShareUtils shareUtils;

    public PreviewController(Activity activity) {
        this.activity = activity;
        ic_signature = activity.findViewById(R.id.ic_signature);
        recyclerView = activity.findViewById(R.id.photo_vp);
        // Tags the list view so it can be found by tag elsewhere.
        recyclerView.setTag("RECYCLER_VIEW_TAG");
        TxtImageCount = activity.findViewById(R.id.TxtImageCount);
        shareUtils = new ShareUtils(activity);
        noteGroup = Parcels.unwrap(activity.getIntent().getParcelableExtra(NoteGroup.class.getSimpleName()));
        // Without a group there is nothing to preview, so the activity is finished; the caller
        // checks isFinishing before going on.
        if (noteGroup == null) {
            activity.finish();
        }
        // Missing extra falls back to the first page.
        position = activity.getIntent().getIntExtra("position", 0);
    }

    public void loadImage() {
        // PagerSnapHelper makes each fling settle on exactly one page, so the first visible item
        // is the page the user sees.
        SnapHelper snapHelper = new PagerSnapHelper();
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        snapHelper.attachToRecyclerView(recyclerView);
        // Opens the list at the page passed in by the caller.
        setAdapter(position);

    }

    /**
     * Rebuilds the adapter from the group's current notes, jumps to pos and refreshes the counter
     * and signature icon for that page; for example pos 0 with 3 notes shows "1 Of 3". pos must be
     * a valid index into notes.
     */
    private void setAdapter(int pos) {
        previewAdapter = new PreviewAdapter(activity, noteGroup.notes);
        recyclerView.setAdapter(previewAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.scrollToPosition(pos);
        // Cached here and reused by setPosition, so it is only current after the latest setAdapter
        // call.
        totalCount = previewAdapter.getItemCount();
        String count = (pos + 1) + " Of " + totalCount;
        TxtImageCount.setText(count);
        String path = noteGroup.notes.get(pos).getSignImagePath().getPath();
        // The signature icon reflects whether this page's signature image file exists on disk, not
        // any database flag.
        if (new File(path).exists()) {
            changeSignImage(true);
        } else {
            changeSignImage(false);
        }
        // Both callbacks keep position, counter and icon in step while the user swipes.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                setPosition();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                setPosition();
            }
        });
    }

    /**
     * Takes the first visible item as the current page; with the snap helper that is the page
     * shown. For example, swiping to the third page gives index 2 and the counter reads "3 Of
     * total".
     */
    private void setPosition() {
        String count = (linearLayoutManager.findFirstVisibleItemPosition() + 1) + " Of " + totalCount;
        TxtImageCount.setText(count);
        position = linearLayoutManager.findFirstVisibleItemPosition();
        String path = noteGroup.notes.get(position).getSignImagePath().getPath();
        if (new File(path).exists()) {
            changeSignImage(true);
        } else {
            changeSignImage(false);
        }
    }

    /**
     * Opens the scanner on the current page's sub-image in edit mode, passing the whole group
     * along with the note's id, input type and position.
     */
    public void reEdit() {
        try {
            String path = noteGroup.notes.get(position).getSubImagePath().getPath();
            // Without the sub-image there is nothing to re-crop, so the user only gets an error
            // toast.
            if (!new File(path).exists()) {
                Toast.makeText(activity, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            assert path != null;
            // File name is the text after the last slash, e.g. "/a/b/img_1.jpg" gives "img_1.jpg".
            String name = path.substring(path.lastIndexOf("/") + 1);
            Intent intent = new Intent(activity, DVScannerActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("name", name);
            intent.putExtra("inputType", noteGroup.notes.get(position).input_type);
            intent.putExtra("position", position);
            intent.putExtra("checkEdit", true);
            intent.putExtra("id", noteGroup.notes.get(position).id);
            intent.putExtra("originPicturePath", noteGroup.notes.get(position).getSubImagePath().getPath());

            intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));

            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the current page's signature: if a signature file exists, a confirmed dialog removes
     * it; otherwise the signature screen opens on the cropped image.
     */
    public void signDialog() {
        try {
            String path = noteGroup.notes.get(position).getSignImagePath().getPath();
            File file = new File(path);

            String croppedImagePath = noteGroup.notes.get(position).getCropPath().getPath();

            if (file.exists()) {
                CDialog.getInstance().alertDialog(activity, "Confirm", "Are you sure you want to remove signature?", "Delete", "Cancel", (dialogInterface, i) -> {
                    // Removing the signature also removes the temporary signature file so neither
                    // copy is shown again; the icon is then reset to the add-signature image.
                    file.delete();

                    if (new File(noteGroup.notes.get(position).getTempSignImagePath().getPath()).exists()) {
                        new File(noteGroup.notes.get(position).getTempSignImagePath().getPath()).delete();
                    }
                    if (previewAdapter != null) {
                        previewAdapter.notifyDataSetChanged();
                    }
                    ic_signature.setImageResource(R.drawable.ic_signature);
                    dialogInterface.dismiss();
                });
            } else {
                Intent intent = new Intent(activity, DVSignatureAddActivity.class);
                intent.putExtra("ImageUri", croppedImagePath);
                intent.putExtra("position", position);
                // Request code 0 routes the result through the activity's onActivityResult to
                // updateSign, which also reads the position sent here.
                activity.startActivityForResult(intent, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeSignImage(boolean hasSign) {
        if (hasSign) {
            ic_signature.setImageResource(R.drawable.remove_sign);
        } else {
            ic_signature.setImageResource(R.drawable.ic_signature);
        }
    }


    public void ShareSinglePdfImage() {
        shareUtils.ShareSinglePdfImage(noteGroup.notes.get(position).getImagePath().getPath());
    }

    /**
     * Confirmed deletes remove the current note from the database, from disk and from the group,
     * then show a neighbouring page or finish when the group is empty.
     */
    public void deleteDialog() {

        CDialog.getInstance().alertDialog(activity, "Delete", "It won't be recovered once deleted. Confirm to delete?", "Delete", "Cancel", (dialogInterface, i) -> {

            // The database row is deleted first. Image files are deleted only when no other note
            // still has the name.
            DBManager.getInstance().deleteNote(noteGroup.notes.get(position).id);
            if (!DBManager.getInstance().getAllNames().contains(noteGroup.notes.get(position).name)) {
                PhotoUtil.deletePhoto(noteGroup.notes.get(position).getImagePath().getPath());
                PhotoUtil.deletePhoto(noteGroup.notes.get(position).getThumbImagePath().getPath());
                PhotoUtil.deletePhoto(noteGroup.notes.get(position).getCropPath().getPath());
                PhotoUtil.deletePhoto(noteGroup.notes.get(position).getSubImagePath().getPath());
                PhotoUtil.deletePhoto(noteGroup.notes.get(position).getSignImagePath().getPath());
            }

            // Position still points at the deleted note up to here, so it must be removed from the
            // list only after all the lookups above.
            noteGroup.getNotes().remove(position);
            deletedPositions.add(position);
            dialogInterface.dismiss();
            // An emptied group ends the preview and returns the empty group with size 0 so the
            // caller can update.
            if (noteGroup.getNotes().size() == 0) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
                resultIntent.putExtra("noteGroupSize", noteGroup.getNotes().size());
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            } else {
                // When the last page was deleted, the old index is now past the end, so the list
                // restarts at page 0; e.g. deleting index 2 of 3 leaves size 2 and shows page 0.
                // Otherwise the same index now holds the next note.
                if (position == noteGroup.getNotes().size()) {
                    setAdapter(0);
                } else {
                    setAdapter(position);
                }
            }
        });
    }

    /**
     * Copies the current page's image into a folder named after the app and the group under
     * external storage, using a timestamped name, then registers it in the gallery.
     */
    public void saveFile() {
        File myDir = new File(Environment.getExternalStorageDirectory() + "/" + activity.getResources().getString(R.string.app_name) + "/" + noteGroup.name);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        File file = new File(noteGroup.notes.get(position).getImagePath().getPath());

        File copy = new File(myDir + "/File " + DateTimeUtils.getTimeStamp() + ".jpg");
        try {
            copyFile(file, copy);
            showToast("Save Successfully!");
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written copy so a failed save leaves no broken file behind.
            copy.delete();
            showToast("Save Failed!");
        }

    }

    /**
     * Streams the file in 1 KB chunks until read returns -1 at end of file; both streams close
     * before the gallery insert, and a thrown IOException skips that insert.
     */
    private void copyFile(File sourceFile, File destFile) throws IOException {
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        addImageToGallery(destFile.getPath());
    }

    /**
     * Inserts a MediaStore row pointing at the file's path so gallery apps list the copy, stamped
     * with the current time as its date taken.
     */
    private void addImageToGallery(String filePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filePath);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Asks for an address, rejects an empty field with a toast, and otherwise saves it under
     * "user_mail" before mailing, so the activity skips this dialog next time.
     */
    public void dialogMailToSelf(Preference preference) {
        try {

            Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_self_mail);
            try {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            EditText editText = dialog.findViewById(R.id.editText);
            Button sendMail = dialog.findViewById(R.id.sendMail);
            Button cancel = dialog.findViewById(R.id.cancel);
            sendMail.setOnClickListener(v -> {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the current page's image to the given address.
     */
    public void mailToMySelf(String mail) {
        ArrayList<String> imageUris = new ArrayList<>();
        imageUris.add(String.valueOf(noteGroup.notes.get(position).getImagePath().getPath()));
        shareUtils.selfEmail(mail, imageUris);
    }

    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the PDF grid screen for a one-image list made from the current page, named after that
     * image file; the PDF folder is created first if needed.
     */
    public void createPdf(String status, Boolean isPages, Activity activity) {
        try {
            ArrayList<String> imageUris = new ArrayList<>();
            imageUris.add(noteGroup.notes.get(position).getImagePath().getPath());
            String filePath = noteGroup.notes.get(position).getImagePath().getPath();
            File file = new File(filePath);
            File myDir = folder();
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            Intent intent = new Intent(activity, DVPdfGridCreationActivity.class);
            intent.putExtra("PdfPageSet", imageUris);
            intent.putExtra("PdfFileName", file.getName());
            intent.putExtra("PdfMode", status);
            intent.putExtra("checkPdfPage", isPages);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an A4, white-page, aspect-ratio-kept PDF spec for the current page and hands it to a
     * background print task that writes into the PDF folder.
     */
    public void createPdfAirPrint(String mode, Activity activity) {
        try {
            ArrayList<String> imageUris = new ArrayList<>();
            imageUris.add(noteGroup.notes.get(position).getImagePath().getPath());
            ScanImageToPDF scanImageToPDF = new ScanImageToPDF(false);
            scanImageToPDF.setImagesUri(imageUris);
            scanImageToPDF.setPageSize("A4");
            scanImageToPDF.setImageScaleType("maintain_aspect_ratio");
            scanImageToPDF.setPageColor(Color.WHITE);
            String filePath = noteGroup.notes.get(position).getImagePath().getPath();
            File file = new File(filePath);
            scanImageToPDF.setOutFileName(file.getName());
            File myDir = folder();
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            new ScanPageCreatePdfAir(scanImageToPDF, myDir.getAbsolutePath(), activity, mode).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PDF output folder at the external storage root, named after the app's root folder constant
     * with "_PDF" appended.
     */
    private File folder() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        return new File(file, Const.FOLDERS.ROOT + "_PDF");
    }

    /**
     * Handles the signature screen's result: the path and page index come from the returned
     * intent, and the database call returns the group that replaces the one held here.
     */
    public void updateSign(Intent data) {
        String addSignaturePath = data.getStringExtra("AddSignaturePath");
        // This local shadows the field; it is the page the signature screen was opened for, with 0
        // when the extra is absent.
        int position = data.getIntExtra("position", 0);
        noteGroup = DBManager.getInstance().insertNote(noteGroup, addSignaturePath, noteGroup.notes.get(position).input_type);
        if (previewAdapter != null) {
            previewAdapter.notifyDataSetChanged();
        }
        // Icon is refreshed from whether the signature file for that page now exists.
        String path = noteGroup.notes.get(position).getSignImagePath().getPath();
        if (new File(path).exists()) {
            changeSignImage(true);
        } else {
            changeSignImage(false);
        }
    }

    /**
     * Returns the group as currently held, including any deletes or signature updates, for the
     * activity's back result.
     */
    public NoteGroup getNoteGroup() {
        return noteGroup;
    }

    public int getSize() {
        return noteGroup.getNotes().size();
    }
}
