/*
 * Reports a document merge's outcome: the resulting NoteGroup, or an error without cause.
 */
package elrenia.camscanner.ElreniaInterfaces;

import elrenia.camscanner.db.models.NoteGroup;

public interface MergeDocumentListener {
    void onFinish(NoteGroup noteGroup);
    void onError();
}
