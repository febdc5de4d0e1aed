/*
 * Runs the per-group action menu opened from NoteAdapter: a bottom sheet offers rename, delete and
 * share, backed by DBManager, CDialog and ShareUtils. Rename checks the new name against every
 * stored group name before saving it and updating the row's text. Delete removes the group from
 * the database, starts photo cleanup, removes the entry from the adapter's lists and reports back
 * through NoteListener. Share either builds a PDF or sends the images, using paths taken from the
 * group's notes.
 */
package elrenia.camscanner.ElreniaAdapters.NoteAdapterPack;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaUtils.CDialog;
import elrenia.camscanner.ElreniaUtils.DeletePhotoTask;
import elrenia.camscanner.ElreniaUtils.ShareUtils;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.Note;
import elrenia.camscanner.db.models.NoteGroup;

public class NoteAdapterController {
    private Activity activity;
    /**
     * Set when the rename scan finds a matching name, and reset before returning so the next
     * rename starts clear.
     */
    private Boolean checkExist = false;
    private ShareUtils shareUtils;

    public NoteAdapterController(Activity activity) {
        this.activity = activity;
        shareUtils = new ShareUtils(activity);
    }

    /**
     * Returns full image paths in note order; both the PDF and the image share use it.
     */
    public ArrayList<String> getPathsFromNotes(List<Note> notes) {
        ArrayList<String> paths = new ArrayList<>();

        for (int i = 0; i < notes.size(); i++) {
            paths.add(notes.get(i).getImagePath().getPath());
        }
        return paths;
    }

    public void shareDialog(ArrayList<NoteItem> noteItems, final List<NoteGroup> noteGroups, final NoteGroup noteGroup, final int position, final TextView textView, NoteListener noteListener) {


        String[] items = {
                activity.getResources().getString(R.string.Rename),
                activity.getResources().getString(R.string.Delete),
                activity.getResources().getString(R.string.Share)
        };

        int[] icons = {
                R.drawable.ic_edit,
                R.drawable.ic_delete,
                R.drawable.ic_share
        };

        // Action indices follow the items array: 0 is rename, 1 is delete, 2 is share.
        CDialog.getInstance().bottomSheet(activity, "Action Select", items, icons, action -> {
            if (action == 0)

                showRenameDialog(noteGroup, textView,noteListener);

            if (action == 1)
                CDialog.getInstance().alertDialog(activity, "Delete", "It won't be recovered once deleted. Confirm to delete?", "Delete", "Cancel", (dialog, input) -> {
                    // The group is deleted before the remaining names are fetched, so a note
                    // counts as orphaned only if no remaining group uses its name. DeletePhotoTask
                    // runs on the whole group once for each orphaned note.
                    DBManager.getInstance().deleteNoteGroup(noteGroup.id);
                    ArrayList<String> noteNames = DBManager.getInstance().getAllNames();

                    List<Note> notes = noteGroup.notes;

                    for (int i = 0; i < notes.size(); i++) {
                        if (!noteNames.contains(notes.get(i).name)) {
                            new DeletePhotoTask(noteGroup).execute();
                        }
                    }

                    //resetting the noteGroups with existing.
                    noteGroups.remove(position);
                    // The same index is removed from both lists handed over by the adapter, and
                    // onDelete then receives the shortened group list.
                    noteItems.remove(position);

                    noteListener.onDelete(noteGroups);


                    dialog.dismiss();
                });

            if (action == 2) {

                String[] shareItems = {
                        activity.getResources().getString(R.string.PDF_),
                        activity.getResources().getString(R.string.JPG_)
                };

                int[] shareIcons = {
                        R.drawable.ic_pdf,
                        R.drawable.ic_image
                };

                CDialog.getInstance().bottomSheet(activity, "Share Document!", shareItems, shareIcons, format -> {


                    // Format 0 builds a PDF named after the group; format 1 shares the images
                    // directly.
                    if (format == 0)
                        shareUtils.createPdf(getPathsFromNotes(noteGroup.getNotes()), "share", false,
                                activity, noteGroup.name);
                    if (format == 1) {

                        shareUtils.shareMultiple(getPathsFromNotes(noteGroup.getNotes()));
                    }
                });
            }
        });

    }


    public void showRenameDialog(NoteGroup noteGroup, TextView textView, NoteListener noteListener){
        // The rename dialog is prefilled with the row's current text.
        CDialog.getInstance().renameDialog(activity, "Rename", textView.getText().toString(), (dialog, input) -> {

            List<NoteGroup> allNoteGroupList = DBManager.getInstance().getAllNoteGroups();

            for (int i = 0; i < allNoteGroupList.size(); i++) {
                NoteGroup group = allNoteGroupList.get(i);
                Log.i("noteGroupName : ", " : " + group.name);

                // This is an exact, case-sensitive match against every stored group, including
                // this one, so entering the current name again counts as a duplicate.
                if (group.name.equals(input)) {
                    checkExist = true;
                }
            }

            if (checkExist) {
                checkExist = false;
                Toast.makeText(activity, activity.getResources().getString(R.string.Duplicate_Dir_Msg), Toast.LENGTH_SHORT).show();
                CDialog.hideKeyboard(activity);
                dialog.dismiss();
                return;
            }

            // Empty input closes the dialog without changes; this runs after the duplicate check.
            if (TextUtils.isEmpty(input)) {
                CDialog.hideKeyboard(activity);
                dialog.dismiss();
                return;
            }
            DBManager.getInstance().updateNoteGroupName(noteGroup.id, input);
            // The name is read back from the database so the row shows the stored value.
            textView.setText(DBManager.getInstance().getNoteGroup(noteGroup.id).name);
            //call interface here for on item name change
            noteListener.onRenameDocument();
            CDialog.hideKeyboard(activity);
            dialog.dismiss();
        });
    }

}
