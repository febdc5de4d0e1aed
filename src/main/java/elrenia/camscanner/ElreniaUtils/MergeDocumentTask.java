/*
 * Appends copies of every note from a list of source note groups to one target group, on a
 * background thread behind a non-cancelable progress dialog. Each note's cropped image is copied
 * to a new file, and a new note row is inserted with the copy's name and the source's input type
 * and crop points. When all copies succeed, the source groups are deleted from the database if
 * requested, on the main thread. The listener then gets the updated target group.
 */
package elrenia.camscanner.ElreniaUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import elrenia.camscanner.ElreniaInterfaces.MergeDocumentListener;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.Note;
import elrenia.camscanner.db.models.NoteGroup;

public class MergeDocumentTask extends AsyncTask<String, Void, String> {
    @SuppressLint("StaticFieldLeak")
    private Context context;
    private NoteGroup noteGroup;
    private ArrayList<NoteGroup> noteGroupArrayList;
    private boolean delete;
    private ProgressDialog progressDialog;
    private MergeDocumentListener mergeDocumentListener;


    public MergeDocumentTask(Context mContext, NoteGroup mNoteGroup,
                             ArrayList<NoteGroup> noteGroupArrayList, boolean delete, MergeDocumentListener mergeDocumentListener) {
        this.context = mContext;
        this.noteGroup = mNoteGroup;
        this.noteGroupArrayList = noteGroupArrayList;
        this.delete = delete;
        this.mergeDocumentListener = mergeDocumentListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", "Processing..");
        progressDialog.setCancelable(false);
    }
    @Override
    protected String doInBackground(String... Param) {
        for (int i = 0; i < noteGroupArrayList.size(); i++) {
            List<Note> mNoteList = noteGroupArrayList.get(i).getNotes();
            for (int j = 0; j < mNoteList.size(); j++) {
                String crop_image_name = mNoteList.get(j).name;
                // The timestamp only changes once per second, so the group and note indexes are
                // appended to keep file names apart within one run; for example, group 0 note 3
                // adds 03.
                File newCropFile = AppUtility.getOutputMediaFile(Const.FOLDERS.CROP_IMAGE_PATH,
                        Const.fileName + DateTimeUtils.getTimeStamp()+i+j + ".jpg");
                String cropImage = AppUtility.copyFile_(new File(Const.FOLDERS.CROP_IMAGE_PATH + File.separator + crop_image_name),
                        newCropFile);
                if (cropImage != null) {
                    String input_type = mNoteList.get(j).input_type;
                    String originalCropPoint = mNoteList.get(j).originalCropPoint;
                    String userCropPoint = mNoteList.get(j).userCropPoint;
                    // Each insert returns the group to use for the next one, and the last returned
                    // group is what onFinish receives.
                    noteGroup = DBManager.getInstance().insertNote(noteGroup, cropImage, input_type, originalCropPoint, userCropPoint);

                } else {
                    // Stops at the first failed copy; notes inserted before it stay in the target
                    // group, and no source group is deleted.
                    return "error";
                }
            }
        }
        return "success";
    }

    @Override
    protected void onPostExecute(String resultString) {
        super.onPostExecute(resultString);

        if (resultString.equals("error")) {
            if (progressDialog!=null) progressDialog.dismiss();
            mergeDocumentListener.onError();
        } else {
            if (delete) {
                for (int i = 0; i < noteGroupArrayList.size(); i++) {
                    DBManager.getInstance().deleteNoteGroup(noteGroupArrayList.get(i).id);
                }
            }
            mergeDocumentListener.onFinish(noteGroup);
            if (progressDialog!=null) progressDialog.dismiss();
        }

    }
}
