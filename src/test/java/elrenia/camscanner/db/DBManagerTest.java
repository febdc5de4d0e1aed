/*
 * Exercises DBManager against the DBFlow database under Robolectric: groups with and without
 * pages, adding, renaming, locking, crop points, deletion, a Parceler round trip and opening a
 * version-4 file. The exact name lists expect an empty database at the start of each test.
 */
package elrenia.camscanner.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcel;

import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import elrenia.camscanner.db.models.Note;
import elrenia.camscanner.db.models.NoteGroup;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBManagerTest {
    private final DBManager db = DBManager.getInstance();

    @Before
    public void init() {
        // FlowManager.init closes the databases of any holder kept from a previous test and loads
        // a new one, so each test opens the file again.
        FlowManager.init(RuntimeEnvironment.getApplication()); // as App.onCreate does
    }

    @Test
    public void createsAndReadsGroupsWithTheirPages() {
        // The two-argument form stores a name and a dirDate and adds no page, as the checks on the
        // first listed group show.
        NoteGroup merged = db.createNoteGroup("Merged", "01/02/2024 10:00:00");
        // The five-argument form names the group "DocScanner …" of type "Document" and gives it
        // one page holding the file name, input type and both crop points.
        NoteGroup doc = db.createNoteGroup("File1.jpg", "origin_File1.jpg", "gallery", "[o]", "[u]");
        assertTrue(merged.id > 0 && doc.id > merged.id);
        assertTrue(doc.name.startsWith("DocScanner ") && doc.type.equals("Document"));
        Note page = doc.notes.get(0);
        assertEquals(Arrays.asList("File1.jpg", "gallery", "[o]", "[u]"),
                Arrays.asList(page.name, page.input_type, page.originalCropPoint, page.userCropPoint));
        assertNotNull(page.createdAt);
        // A group never stored gets no page and yields null.
        assertNull(db.insertNote(new NoteGroup(), "File9.jpg", "camera"));
        assertEquals(2, db.insertNote(doc, "File2.jpg", "camera").notes.size());

        List<NoteGroup> all = db.getAllNoteGroups();
        assertEquals("01/02/2024 10:00:00", all.get(0).dirDate);
        assertTrue(all.get(0).notes.isEmpty());
        assertEquals("File2.jpg", all.get(1).notes.get(1).name);
        // The origin name follows File1.jpg; the merged group adds nothing, and File2.jpg, added
        // without an origin, adds only its own name.
        assertEquals(Arrays.asList("File1.jpg", "origin_File1.jpg", "File2.jpg"), db.getAllNames());
    }

    @Test
    public void updatesNamesLocksAndCropPoints() {
        NoteGroup a = db.createNoteGroup("A", "d");
        NoteGroup b = db.createNoteGroup("File1.jpg", "origin_File1.jpg", "camera", null, null);
        db.updateNoteGroupName(a.id, "Renamed");
        db.updateNoteGroupLock(a.id, 1);
        assertEquals("Renamed", db.getNoteGroup(a.id).name);
        assertEquals(1, db.getNoteGroup(a.id).lock);
        assertEquals(0, db.getNoteGroup(b.id).lock);
        // The one-argument form sets the lock on every group, so b goes from 0 to 1.
        db.updateNoteGroupLock(1);
        assertEquals(1, db.getNoteGroup(b.id).lock);

        int id = b.notes.get(0).id;
        assertNull(db.getUserCropPoint(id));
        // The first value is the original crop point and the second the user one, as "[1][2]"
        // shows.
        db.updateUserCropPoint(id, "[1]", "[2]");
        assertEquals("[1][2]", db.getOriginalCropPoint(id) + db.getUserCropPoint(id));
        // Passing null clears both stored points.
        db.updateUserCropPoint(id, null, null);
        assertNull(db.getOriginalCropPoint(id));
        assertNull(db.getUserCropPoint(id));
    }

    @Test
    public void deletesPagesAndGroups() {
        NoteGroup doc = db.createNoteGroup("File1.jpg", "origin_File1.jpg", "camera", null, null);
        doc = db.insertNote(doc, "File2.jpg", "camera");
        // Deleting the first page also drops origin_File1.jpg, so the origin name belongs to that
        // page.
        db.deleteNote(doc.notes.get(0).id);
        assertEquals(Arrays.asList("File2.jpg"), db.getAllNames());
        // Deleting the group removes its remaining page as well.
        db.deleteNoteGroup(doc.id);
        assertTrue(db.getAllNames().isEmpty());
        assertTrue(db.getAllNoteGroups().isEmpty());
    }

    @Test
    public void groupSurvivesParcel() {
        NoteGroup doc = db.createNoteGroup("File1.jpg", "origin_File1.jpg", "camera", "[o]", "[u]");
        Bundle bundle = new Bundle();
        bundle.putParcelable("g", Parcels.wrap(doc));
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or readBundle starts after the written data.
        parcel.setDataPosition(0);
        // The copy must be a new object with equal id, name, page createdAt and user crop point.
        NoteGroup copy = Parcels.unwrap(parcel.readBundle(getClass().getClassLoader()).getParcelable("g"));
        assertNotSame(doc, copy);
        assertEquals(doc.id + doc.name, copy.id + copy.name);
        Note page = copy.notes.get(0);
        assertEquals(doc.notes.get(0).createdAt, page.createdAt);
        assertEquals("File1.jpg[u]", page.name + page.userCropPoint);
    }

    @Test
    public void upgradeToVersion5AddsTheNewColumns() {
        // This file name is the one the database definition opens, so the tables built here lack
        // the lock, input type and crop point columns.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("PDFScannerDatabase.db", 0, null);
        old.execSQL("CREATE TABLE `NoteGroup`(`id` INTEGER PRIMARY KEY,`name` TEXT,`type` TEXT,`pdfPath` TEXT,"
                + "`numOfImagesInPDF` INTEGER,`dirDate` TEXT,`dirOriginDate` TEXT)");
        old.execSQL("CREATE TABLE `Note`(`id` INTEGER PRIMARY KEY,`name` TEXT,`createdAt` INTEGER,`noteGroupId` INTEGER)");
        old.execSQL("INSERT INTO `NoteGroup`(`name`) VALUES ('Old')");
        old.execSQL("INSERT INTO `Note`(`name`,`noteGroupId`) VALUES ('File1.jpg',1)");
        // With the file at version 4, opening it through DBManager runs every migration registered
        // above version 4.
        old.setVersion(4);
        old.close();

        NoteGroup group = db.getNoteGroup(1);
        assertEquals("Old", group.name);
        int id = group.notes.get(0).id;
        // Writing and reading lock and crop points, and inserting a page with an input type, only
        // succeed once the migrations added those columns.
        db.updateNoteGroupLock(1, 1);
        db.updateUserCropPoint(id, "[1]", "[2]");
        assertEquals(1, db.getNoteGroup(1).lock);
        assertEquals("[1][2]", db.getOriginalCropPoint(id) + db.getUserCropPoint(id));
        assertEquals("camera", db.insertNote(group, "File2.jpg", "camera").notes.get(1).input_type);
    }
}
