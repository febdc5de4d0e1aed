/*
 * Deletes one note group's photos through PhotoUtil on a background thread; no result is produced
 * and the post-execute step does nothing beyond the base call.
 */
package elrenia.camscanner.ElreniaUtils;

import android.os.AsyncTask;

import elrenia.camscanner.db.models.NoteGroup;

public class DeletePhotoTask extends AsyncTask<Void, Void, Void> {

    private final NoteGroup noteGroup;

    public DeletePhotoTask(NoteGroup noteGroup) {
        this.noteGroup = noteGroup;
    }

    @Override
    protected Void doInBackground(Void... Param) {
        PhotoUtil.deleteNoteGroup(noteGroup);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }
}
