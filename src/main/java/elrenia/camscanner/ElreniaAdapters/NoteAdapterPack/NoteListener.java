/*
 * Callbacks that NoteAdapter and NoteAdapterController use to report row clicks, long presses,
 * deletions and renames to the screen that hosts the list.
 */
package elrenia.camscanner.ElreniaAdapters.NoteAdapterPack;

import android.view.View;
import android.widget.CheckBox;

import java.util.List;

import elrenia.camscanner.db.models.NoteGroup;

public interface NoteListener {
    void onItemClick(View view, int position, NoteGroup noteGroup, boolean notify);

    void onItemLongClick(View view, int position, boolean notify, NoteItem item, CheckBox checkBox);

    void onDelete(List<NoteGroup> noteGroups);

    void onRenameDocument();

}
