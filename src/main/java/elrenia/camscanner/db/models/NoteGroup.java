/*
 * A DBFlow model for a group whose notes list is filled lazily from the Note table and whose
 * public fields Parceler writes directly.
 */
package elrenia.camscanner.db.models;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

import org.parceler.Parcel;

import elrenia.camscanner.ElreniaMain.Const;

@Parcel(value = Parcel.Serialization.FIELD, analyze = {NoteGroup.class})
public class NoteGroup extends BaseModel {

    public int id;

    public String name;

    public String type;


    public String pdfPath;

    public int numOfImagesInPDF;



    public String dirDate;



    public String dirOriginDate;

    public int lock;

    // One-To-Many Relationship
    public List<Note> notes;

    public List<Note> getNotes() {
        // A null cache and an empty cache both trigger the query, so a group with no matching
        // notes queries again on every call. Only notes whose name starts with Const.fileName are
        // loaded.
        if (notes == null || notes.isEmpty()) {
            notes = SQLite.select().from(Note.class)
                    .where(Note_Table.noteGroupId.eq(id))
                    .and(Note_Table.name.like(Const.fileName + "%"))
                    .queryList();
        }
        return notes;
    }

}
