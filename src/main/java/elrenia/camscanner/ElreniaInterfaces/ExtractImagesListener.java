/*
 * Reports image extraction: when it starts, the resulting NoteGroup on success, or failure.
 */
package elrenia.camscanner.ElreniaInterfaces;

import elrenia.camscanner.db.models.NoteGroup;

public interface ExtractImagesListener {
    void extractionStarted();
    void onSuccess(NoteGroup group);
    void onError();
}
