/*
 * Singleton wrapper over DBFlow queries for NoteGroup rows, each a named document with a folder
 * date and lock flag, and their Note rows, which hold an image path, input type and crop point
 * strings. Creating a document saves the group first, then each insertNote saves one note linked
 * to the group and reads the group back with its notes. insertNote returns null when the group's
 * id is not positive. Updates and deletes work by id; deleting a group removes its notes first.
 */
package elrenia.camscanner.db;

import android.annotation.SuppressLint;
import android.util.Log;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.db.models.Note;
import elrenia.camscanner.db.models.NoteGroup;
import elrenia.camscanner.db.models.NoteGroup_Table;
import elrenia.camscanner.db.models.Note_Table;

public class DBManager {

    /**
     * Created once when the class loads; the private constructor stops other instances.
     */
    private static DBManager ourInstance = new DBManager();
    /**
     * Reassigned by each three- or five-argument createNoteGroup call, so it holds the last
     * formatter built there.
     */
    public static SimpleDateFormat simpledateformat;
    public static DBManager getInstance() {
        return ourInstance;
    }

    private DBManager() {

    }
    @SuppressLint("SimpleDateFormat")
    public NoteGroup createNoteGroup(String name, String directoryDate) {
        // Saves a group with no notes, using the caller's name and folder date; ""+ turns a null
        // date into the text "null".
        NoteGroup noteGroup = new NoteGroup();
        noteGroup.name = name;
        noteGroup.type = "Document";
        noteGroup.dirDate =""+directoryDate;
        noteGroup.save();
        return noteGroup;
    }


    @SuppressLint("SimpleDateFormat")
    public NoteGroup createNoteGroup(String originUri, String croppedUri, String inputType) {
        // One Calendar reading feeds both formats, so the name and dirDate show the same instant:
        // the name uses the full month word, dirDate numbers separated by slashes.
        Calendar calendar =Calendar.getInstance();
        // HH is the 0 to 23 hour, so 21:05:07 stays 21:05:07.
        simpledateformat = new SimpleDateFormat("dd-MMMM-yyyy HH:mm:ss");
        SimpleDateFormat simpleDateFormatForStoringFolderDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String getCurrentDate = simpledateformat.format(calendar.getTime());
        Log.i(" getCurrentDate : "," : Date "+getCurrentDate);
        NoteGroup noteGroup = new NoteGroup();
        noteGroup.name = "DocScanner " + getCurrentDate;
        noteGroup.type = "Document";
        noteGroup.dirDate =""+simpleDateFormatForStoringFolderDate.format(calendar.getTime());
        noteGroup.save();
        // The original path is inserted before the cropped one, so it is saved first with the
        // earlier createdAt; each call returns the re-read group, so the final value holds both
        // notes.
        noteGroup = insertNote(noteGroup, originUri, inputType);
        noteGroup = insertNote(noteGroup, croppedUri, inputType);
        return noteGroup;
    }
    /**
     * Same flow as the three-argument version, but both notes get the same two crop point strings.
     */
    public NoteGroup createNoteGroup(String originUri, String croppedUri, String inputType, String originalCropPoint, String userCropPoint) {
        Calendar calendar =Calendar.getInstance();
        simpledateformat = new SimpleDateFormat("dd-MMMM-yyyy HH:mm:ss");
        SimpleDateFormat simpleDateFormatForStoringFolderDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String getCurrentDate = simpledateformat.format(calendar.getTime());
        Log.i(" getCurrentDate : "," : Date "+getCurrentDate);
        NoteGroup noteGroup = new NoteGroup();
        noteGroup.name = "DocScanner " + getCurrentDate;
        noteGroup.type = "Document";
        noteGroup.dirDate =""+simpleDateFormatForStoringFolderDate.format(calendar.getTime());
        noteGroup.save();
        noteGroup = insertNote(noteGroup, originUri, inputType, originalCropPoint, userCropPoint);
        noteGroup = insertNote(noteGroup, croppedUri, inputType, originalCropPoint, userCropPoint);
        return noteGroup;
    }
    /*Stores a note with the given path in the group*/
    public NoteGroup insertNote(NoteGroup noteGroup, String origin_path, String input_type) {
        // A group whose id is not positive gets no note, and null is returned.
        if (noteGroup.id > 0) {
            Note note = new Note();
            note.name = origin_path;
            // Notes from this version start with null crop points; updateUserCropPoint can fill
            // them later.
            note.originalCropPoint=null;
            note.userCropPoint=null;
            note.input_type=input_type;
            note.createdAt = new Date();

            note.associateNoteGroup(noteGroup);
            note.save();
            // Read back from the database so the returned group includes the note just saved.
            return getNoteGroup(noteGroup.id);
        } else
            return null;
    }
    public NoteGroup insertNote(NoteGroup noteGroup, String origin_path, String input_type, String originalCropPoint, String userCropPoint) {
        if (noteGroup.id > 0) {
            Note note = new Note();
            note.name = origin_path;
            note.originalCropPoint = originalCropPoint;
            note.userCropPoint = userCropPoint;
            note.input_type=input_type;
            note.createdAt = new Date();
            note.associateNoteGroup(noteGroup);
            note.save();
            return getNoteGroup(noteGroup.id);
        } else
            return null;
    }
    /*Update noteGroup in Database*/
    public void updateNoteGroupName(int id, String name) {
        // An id that matches no row updates nothing.
        SQLite.update(NoteGroup.class)
                .set(NoteGroup_Table.name.eq(name))
                .where(NoteGroup_Table.id.eq(id)).query();
    }
    /*Update noteGroup in Database*/
    public void updateNoteGroupLock(int id, int lock) {
        SQLite.update(NoteGroup.class)
                .set(NoteGroup_Table.lock.eq(lock))
                .where(NoteGroup_Table.id.eq(id)).query();
    }
    /*Update lock of all noteGroups in Database*/
    public void updateNoteGroupLock(int lock) {
        // With no where clause this sets the lock on every group.
        SQLite.update(NoteGroup.class)
                .set(NoteGroup_Table.lock.eq(lock)).query();
    }
    /*Update crop points of a note in Database*/
    public void updateUserCropPoint(int id, String originalCropPoint,String userCropPoint) {
        // Both crop columns are written in a single update.
        SQLite.update(Note.class)
                .set(Note_Table.originalCropPoint.eq(originalCropPoint),Note_Table.userCropPoint.eq(userCropPoint))
                .where(Note_Table.id.eq(id)).query();

    }

    /*All NoteGroups in Database*/
    public List<NoteGroup> getAllNoteGroups() {
        List<NoteGroup> noteGroups = new Select()
                .from(NoteGroup.class)
                .queryList();
        // Fills each group's notes field, so callers get every group with its notes attached.
        for (NoteGroup noteGroup : noteGroups) {
            noteGroup.notes = noteGroup.getNotes();
        }
        return noteGroups;
    }
    /*Names of all Notes in Database*/
    public ArrayList<String> getAllNames() {
        List<Note> notes = new Select().from(Note.class).queryList();
        ArrayList<String > names = new ArrayList<>();
        // Names come back in the order the query returns the notes.
        for (int i=0; i<notes.size();++i){
            names.add(notes.get(i).name);
        }
        return names;
    }

    /*Single NoteGroup in Database with its notes*/
    public NoteGroup getNoteGroup(int id) {
        NoteGroup res = SQLite.select()
                .from(NoteGroup.class)
                .where(NoteGroup_Table.id.eq(id))
                .querySingle();
        // Attaches the group's notes so callers see them without another call.
        res.notes = res.getNotes();
        return res;
    }

    /*Get user crop point of a note in Database*/
    public String getUserCropPoint(int id) {
        Note res = SQLite.select()
                .from(Note.class)
                .where(Note_Table.id.eq(id))
                .querySingle();
        return res.userCropPoint;
    }

    /*Get original crop point of a note in Database*/
    public String getOriginalCropPoint(int id) {
        Note res = SQLite.select()
                .from(Note.class)
                .where(Note_Table.id.eq(id))
                .querySingle();
        return res.originalCropPoint;
    }

    /*Delete a NoteGroup and its Notes from Database*/
    public void deleteNoteGroup(int id) {
        // Notes are removed before their group, so none are left pointing at a deleted group id.
        SQLite.delete(Note.class)
                .where(Note_Table.noteGroupId.eq(id)).query();
        SQLite.delete(NoteGroup.class)
                .where(NoteGroup_Table.id.eq(id)).query();
    }
    /*Delete Note in Database*/
    public void deleteNote(int id) {
        // getNote runs before the delete; besides the row with this id, every note named
        // Const.originPath followed by this note's name is removed, so a note named X also takes
        // rows named originPath+X.
        SQLite.delete(Note.class)
                .where(Note_Table.name.eq(Const.originPath + getNote(id).name))
                .or(Note_Table.id.eq(id))
                .query();
    }
    /*Get single Note from Database*/
    public Note getNote(int id) {
        return SQLite.select()
                .from(Note.class)
                .where(Note_Table.id.eq(id))
                .querySingle();
    }
    /*Delete single Note in Database*/
    public void deleteSingleNote(int id) {
        // Removes only the row with this id, unlike deleteNote.
        SQLite.delete(Note.class)
                .where(Note_Table.id.eq(id)).query();
    }
}
