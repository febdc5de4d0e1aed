package elrenia.camscanner.ElreniaAdapters.NotegroupAdapterPack;

import elrenia.camscanner.db.models.Note;

/**
 * One page cell of NoteGroupAdapter: the note it shows and whether it is checked in selection
 * mode. A new item starts unchecked.
 */
public class NoteGroupItem {
    private Note note;
    private boolean checked = false;

    public Note getNote() {
        return note;
    }

    public void setNote(Note note) {
        this.note = note;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
