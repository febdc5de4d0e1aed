package elrenia.camscanner.ElreniaAdapters.NoteAdapterPack;

import java.util.List;

import elrenia.camscanner.db.models.NoteGroup;

/**
 * One row of the home list: the group list it was built from and whether the row is selected.
 */
public class NoteItem {
    private List<NoteGroup> noteGroups;
    private boolean checked = false;

    public List<NoteGroup> getNoteGroups() {
        return noteGroups;
    }

    public void setNoteGroups(List<NoteGroup> noteGroups) {
        this.noteGroups = noteGroups;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
