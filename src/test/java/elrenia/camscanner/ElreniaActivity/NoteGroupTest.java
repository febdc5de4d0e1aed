/*
 * Exercises the document screen reached by tapping the home list's first row: the page grid and
 * renaming, deleting selected pages, sharing as JPG or mailing as PDF, adding pages from the
 * camera or gallery, and the extra actions (PDF preview, print, save to album, mail to myself).
 * open saves a document named Receipt with the given page count, reopens home and taps its row. It
 * keeps the home screen and the saved NoteGroup in fields so later checks can compare file paths
 * and database rows. Dialogs and bottom sheets are driven through the latest dialog shown.
 */
package elrenia.camscanner.ElreniaActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import elrenia.camscanner.AppTest;
import elrenia.camscanner.ElreniaActivity.NoteGroupPack.DVNoteGroupActivity;
import elrenia.camscanner.ElreniaActivity.NotePack.DVHomeActivity;
import elrenia.camscanner.ElreniaActivity.ScannerPack.DVScannerActivity;
import elrenia.camscanner.ElreniaActivity.ScannerViewPack.DVScannerViewActivity;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaPdfGridCreator.ActivityPack.DVPdfGridCreationActivity;
import elrenia.camscanner.R;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.Note;
import elrenia.camscanner.db.models.NoteGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The document screen, opened from the home screen by tapping the document's row. */
public class NoteGroupTest extends AppTest {

    private Activity home;
    /**
     * The NoteGroup returned when saving; tests read its page paths even after those pages are
     * deleted.
     */
    private NoteGroup group;

    /** Launches, saves the document "Receipt", taps its row on the home screen. */
    private Activity open(int pages) throws Exception {
        home = launch();
        group = document(home, "Receipt", pages);
        home = start(DVHomeActivity.class.getName(), null);
        // Row 0 is the only document, so this opens Receipt.
        row(home.findViewById(R.id.noteGroup_rv), 0).performClick();
        Activity screen = next(home);
        assertTrue(screen instanceof DVNoteGroupActivity);
        return screen;
    }

    private static int pages(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.noteGroup_rv)).getAdapter().getItemCount();
    }

    /** Taps one entry of the PDF / JPG sheet that shares and mails open. */
    private static void sheet(int entry) {
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetRv);
        // Laying out the sheet's list at a fixed 1000 by 300 creates holders for its entries,
        // without which the lookup below returns null.
        items.measure(0, 0);
        items.layout(0, 0, 1000, 300);
        items.findViewHolderForAdapterPosition(entry).itemView.findViewById(R.id.label).performClick();
        settle();
    }

    /**
     * Fills one field of the latest dialog and clicks the given button, for dialogs whose confirm
     * button is not btn_ok.
     */
    private static void type(int field, String text, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(button).performClick();
        settle();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtDirectoryDate)).getText().toString();
    }

    @Test
    public void pageGridShowsTheTitleAndRenamesRefusingADuplicate() throws Exception {
        Activity screen = open(3);
        assertEquals(3, pages(screen));
        assertEquals("Receipt", title(screen));

        // A second document named Other makes renaming Receipt to Other a duplicate.
        document(home, "Other", 1);
        click(screen, R.id.loutEditName);
        type(R.id.rename_et, "Other", R.id.btn_ok);
        assertEquals(screen.getString(R.string.Duplicate_Dir_Msg), ShadowToast.getTextOfLatestToast());
        assertEquals("Receipt", DBManager.getInstance().getNoteGroup(group.id).name);

        click(screen, R.id.loutEditName);
        type(R.id.rename_et, "Bills", R.id.btn_ok);
        assertEquals("Bills", title(screen));
        assertEquals("Bills", DBManager.getInstance().getNoteGroup(group.id).name);
    }

    @Test
    public void deletingSelectedPagesRemovesTheirFilesAndTheLastPagesTheDocument() throws Exception {
        Activity screen = open(3);
        // A long press starts selection with page 0, and a tap then adds page 1.
        row(screen.findViewById(R.id.noteGroup_rv), 0).performLongClick();
        row(screen.findViewById(R.id.noteGroup_rv), 1).performClick();
        settle();
        click(screen, R.id.loutDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();
        // Deleting two of three pages leaves one in the grid and one in the database.
        assertEquals(1, pages(screen));
        assertEquals(1, DBManager.getInstance().getNoteGroup(group.id).notes.size());
        for (int i = 0; i < 2; i++) {
            Note gone = (Note) group.notes.get(i);
            assertFalse(new File(gone.getImagePath().getPath()).exists());
            assertFalse(new File(gone.getThumbImagePath().getPath()).exists());
        }
        // The unselected third page's file remains.
        assertTrue(new File(((Note) group.notes.get(2)).getImagePath().getPath()).exists());

        // Deleting the last page removes the whole document and closes the screen.
        row(screen.findViewById(R.id.noteGroup_rv), 0).performLongClick();
        click(screen, R.id.loutDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();
        assertTrue(screen.isFinishing());
        assertTrue(DBManager.getInstance().getAllNoteGroups().isEmpty());
    }

    @Test
    public void pagesAreSharedAsJpgThroughTheFileProviderOrMailedAsPdf() throws Exception {
        Activity screen = open(2);
        click(screen, R.id.loutShareAll);
        // Entry 1 of the sheet is JPG.
        sheet(1);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        // Page URIs use the app's FileProvider authority rather than file paths; the second one
        // ends with the second page's file name.
        assertEquals("elrenia.camscanner.com.scanlibrary.provider", files.get(0).getAuthority());
        assertTrue(files.get(1).getPath().endsWith(new File(((Note) group.notes.get(1)).getImagePath().getPath()).getName()));

        // Only page 1 is selected, so the PDF screen gets just that page's path, in mail mode.
        row(screen.findViewById(R.id.noteGroup_rv), 1).performLongClick();
        click(screen, R.id.loutMailSingle);
        sheet(0);
        Activity pdf = next(screen);
        assertTrue(pdf instanceof DVPdfGridCreationActivity);
        assertEquals(Collections.singletonList(((Note) group.notes.get(1)).getImagePath().getPath()),
                pdf.getIntent().getStringArrayListExtra("PdfPageSet"));
        assertEquals("mail", pdf.getIntent().getStringExtra("PdfMode"));
    }

    @Test
    public void pagesAreAddedFromTheCameraOrTheGalleryToTheDocument() throws Exception {
        Activity screen = open(1);
        // Two photos in dcim are what the batch screen is expected to receive once the camera
        // screen's result comes back.
        photo(dcim(), "a.jpg");
        photo(dcim(), "b.jpg");
        click(screen, R.id.loutAddCamera);
        Activity camera = next(screen);
        deliver(screen, camera);
        Intent batch = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DVScannerViewActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals(2, batch.getStringArrayListExtra("pathArrayList").size());
        assertNotNull(batch.getParcelableExtra(NoteGroup.class.getSimpleName()));

        File picked = photo(new File(screen.getCacheDir(), "gallery"), "c.jpg");
        // A fake gallery pick: the resolver answers this URI with a cursor whose _data column
        // holds the picked file's path, and the crop screen must receive that path.
        Uri uri = Uri.parse("content://gallery.picker/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList("_data"));
        cursor.setResults(new Object[][]{{picked.getPath()}});
        shadowOf(screen.getContentResolver()).setCursor(uri, cursor);
        click(screen, R.id.loutImportGallery);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Feeds the picked URI back as the result of the pick request.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Activity crop = next(screen);
        assertTrue(crop instanceof DVScannerActivity);
        assertEquals(picked.getPath(), crop.getIntent().getStringExtra("path"));
        assertNotNull(crop.getIntent().getParcelableExtra(NoteGroup.class.getSimpleName()));
    }

    @Test
    public void moreActionsPreviewPrintSaveToAlbumAndMailToMyself() throws Exception {
        Activity screen = open(2);
        click(screen, R.id.loutAllMore);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loutPreviewActionSet).getVisibility());

        click(screen, R.id.loutPdfPreview);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(DVPdfGridCreationActivity.class.getName(), preview.getComponent().getClassName());
        // The defaults in the two reads are opposite, so each assertion fails if the extra is
        // missing.
        assertFalse(preview.getBooleanExtra("checkPdfPage", true));
        click(screen, R.id.loutPdfPages);
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("checkPdfPage", false));

        click(screen, R.id.loutAirPrint);
        // Print writes Receipt.pdf into a folder named after the root folder plus _PDF, and its
        // first four bytes must be the PDF header.
        File pdf = new File(Environment.getExternalStorageDirectory(), Const.FOLDERS.ROOT + "_PDF/Receipt.pdf");
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "US-ASCII"));

        click(screen, R.id.loutSaveToAlbum);
        // Save to album copies both pages into a folder named after the app and the document, and
        // records one media row per page.
        File album = new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.app_name) + "/Receipt");
        assertEquals(2, album.listFiles().length);
        assertEquals(2, Media.rows.size());
        assertTrue(Media.rows.get(1).getAsString(MediaStore.MediaColumns.DATA).startsWith(album.getPath()));
        assertEquals("Save Successfully!", ShadowToast.getTextOfLatestToast());

        click(screen, R.id.loutMailMySelf);
        // The mail dialog's confirm button is sendMail, not btn_ok.
        type(R.id.editText, "me@example.com", R.id.sendMail);
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Arrays.asList("me@example.com"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals(2, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void saveToAlbumCopiesThePagesLeftAndSaysSoWhenAPageFileIsMissing() throws Exception {
        Activity screen = open(2);
        // Removing page 0's file leaves only one page to copy, and the missing page makes the
        // toast report failure.
        new File(((Note) group.notes.get(0)).getImagePath().getPath()).delete();
        click(screen, R.id.loutAllMore);
        click(screen, R.id.loutSaveToAlbum);
        File album = new File(Environment.getExternalStorageDirectory(), screen.getString(R.string.app_name) + "/Receipt");
        assertEquals(1, album.listFiles().length);
        assertEquals("Save Failed!", ShadowToast.getTextOfLatestToast());
    }
}
