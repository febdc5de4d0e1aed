/*
 * Notified with a saved photo's path and name, and with a saved NoteGroup.
 */
package elrenia.camscanner.ElreniaInterfaces;

import elrenia.camscanner.db.models.NoteGroup;

public interface PhotoSavedListener {
    void photoSaved(String photoPath, String name);
    void onNoteGroupSaved(NoteGroup noteGroup);
}
