/*
 * Drives the home screen's multi-selection actions under Robolectric. Each test builds a fresh
 * home screen with lettered documents and taps rows into the selection. It then opens an action
 * and picks a bottom-sheet entry, and checks the started intents, the files written to external
 * storage and the database. The helpers depend on order: select expects a screen built by home,
 * and sheet and chooser read the latest dialog and the next started activity, so each must follow
 * the tap that produced it.
 */
package elrenia.camscanner.ElreniaActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import elrenia.camscanner.AppTest;
import elrenia.camscanner.ElreniaActivity.NoteGroupPack.DVNoteGroupActivity;
import elrenia.camscanner.ElreniaActivity.NotePack.DVHomeActivity;
import elrenia.camscanner.ElreniaPdfGridCreator.ActivityPack.DVPdfGridCreationActivity;
import elrenia.camscanner.R;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.NoteGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9, 10 and 13: the actions on documents selected on the home screen. */
public class SelectionActionsTest extends AppTest {

    /** A fresh home screen holding documents of the given page counts, named A, B, C... */
    private Activity home(int... pages) throws Exception {
        Activity first = launch();
        // Names come from 'A' + i, so home(2, 3, 1) yields A with two pages, B with three and C
        // with one.
        for (int i = 0; i < pages.length; i++) document(first, "" + (char) ('A' + i), pages[i]);
        // The first screen only serves to create the documents; a new home screen is started
        // afterwards so its list is built with them.
        return start(DVHomeActivity.class.getName(), null);
    }

    /** Enters selection mode through the header and taps the rows of the given documents. */
    private static void select(Activity home, String... names) {
        // The header is tapped only while Cancel is hidden, so a second call in selection mode
        // adds to the current selection instead of toggling the mode. In
        // shareSelectedAsPdfAndAsJpg, select(home, "B") after A leaves both chosen, which is why
        // two PDFs are shared.
        if (home.findViewById(R.id.tv_cancel).getVisibility() != View.VISIBLE) click(home, R.id.loutSelection);
        // The list is laid out first so findViewHolderForAdapterPosition returns holders for its
        // rows. Each name is tried against every row, so a name on several rows taps all of them
        // and an absent name taps nothing.
        RecyclerView list = layOut(home.findViewById(R.id.noteGroup_rv));
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                if (((TextView) row.findViewById(R.id.noteGroupName_tv)).getText().toString().equals(name)) {
                    row.findViewById(R.id.root_layout).performClick();
                }
            }
        }
        settle();
    }

    /** Taps the entry of the latest bottom sheet. */
    private static void sheet(int position) {
        // Measuring and laying out the sheet's list at a fixed 1080 by 400 creates the row views
        // the lookup needs. What an index does depends on the sheet: for Share, 0 makes PDFs and 1
        // zips; for Merge, 1 keeps the source documents and 0 removes them.
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetRv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 400);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.label).performClick();
        settle();
    }

    private static Intent chooser(Activity activity) {
        // Consumes the next started activity, asserts it is a chooser and returns the intent it
        // wraps, which carries the real action and extras; a second call sees the following
        // intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static File external(String path) {
        // Paths are resolved under the external storage root, where the PDF, ZIP and album folders
        // are checked.
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    @Test
    public void shareSelectedAsPdfAndAsJpg() throws Exception {
        // A has two pages and B three; only A is selected first, so the title counts one item.
        Activity home = home(2, 3);
        select(home, "A");
        assertEquals("1 item(s) selected", ((TextView) home.findViewById(R.id.txtActionBarTitle)).getText().toString());
        click(home, R.id.loutShareSingle);
        // For a single document, entry 0 opens the grid PDF screen with the document's two pages
        // instead of sharing a file at once.
        sheet(0);
        Intent pdfScreen = shadowOf(home).getNextStartedActivity();
        assertEquals(DVPdfGridCreationActivity.class.getName(), pdfScreen.getComponent().getClassName());
        assertEquals(2, pdfScreen.getStringArrayListExtra("PdfPageSet").size());
        Activity pdf = start(pdfScreen.getComponent().getClassName(), pdfScreen);
        assertEquals("A", ((TextView) pdf.findViewById(R.id.txtHeader)).getText().toString());

        // Still in selection mode, so B joins A; entry 0 now writes one PDF per document and
        // shares both through a chooser, A with two pages and B with three.
        select(home, "B");
        click(home, R.id.loutShareSingle);
        sheet(0);
        Intent send = chooser(home);
        ArrayList<Uri> pdfs = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, pdfs.size());
        assertEquals(2, new PdfReader(external(".DocScanner_PDF/A.pdf").getPath()).getNumberOfPages());
        assertEquals(3, new PdfReader(external(".DocScanner_PDF/B.pdf").getPath()).getNumberOfPages());

        click(home, R.id.loutShareSingle);
        // Entry 1 zips each document with one image per page, so B.zip holds three entries and
        // comes second in the shared list.
        sheet(1);
        ArrayList<Uri> zips = chooser(home).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, zips.size());
        assertTrue(zips.get(1).toString().endsWith("/.DocScanner_ZIP/B.zip"));
        assertEquals(3, new ZipFile(external(".DocScanner_ZIP/B.zip")).size());
    }

    @Test
    public void mergeKeepsThenDeletesTheOldDocuments() throws Exception {
        // Merging A (2 pages) and B (3 pages) gives a five-page document, added as the fourth row.
        Activity home = home(2, 3, 1);
        select(home, "A", "B");
        click(home, R.id.loutMerge);
        // Entry 1 keeps A and B, so four documents remain; the image file of the merged document's
        // last note must exist on disk.
        sheet(1);
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_et)).setText("AB");
        rename.findViewById(R.id.btn_ok).performClick();
        settle();

        List<NoteGroup> all = DBManager.getInstance().getAllNoteGroups();
        assertEquals(4, all.size());
        NoteGroup merged = all.get(3);
        assertEquals("AB", merged.name);
        assertEquals(5, merged.getNotes().size());
        assertTrue(new File(merged.getNotes().get(4).getImagePath().getPath()).exists());
        // After the merge, the new document's screen is opened for a result.
        assertEquals(DVNoteGroupActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

        select(home, "AB", "C");
        click(home, R.id.loutMerge);
        // Entry 0 removes the merged sources: AB and C go, leaving A, B and ABC with 5 + 1 = 6
        // pages.
        sheet(0);
        rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_et)).setText("ABC");
        rename.findViewById(R.id.btn_ok).performClick();
        settle();

        all = DBManager.getInstance().getAllNoteGroups();
        assertEquals(3, all.size());
        assertEquals("A", all.get(0).name);
        assertEquals("B", all.get(1).name);
        assertEquals("ABC", all.get(2).name);
        assertEquals(6, all.get(2).getNotes().size());
    }

    @Test
    public void moreActionsSaveMailPreviewPagesPrint() throws Exception {
        Activity home = home(2);
        select(home, "A");
        click(home, R.id.loutMoreMenu);
        // With one two-page document selected, the More menu shows the extra action set.
        assertEquals(View.VISIBLE, home.findViewById(R.id.loutPreviewActionSet).getVisibility());

        click(home, R.id.loutSaveToAlbum);
        assertEquals("Save Successfully!", ShadowToast.getTextOfLatestToast());
        String album = home.getString(R.string.app_name) + "/A";
        // Saving to the album writes one file per page into a folder named after the app and the
        // document.
        assertEquals(2, external(album).list().length);

        click(home, R.id.loutMailMySelf);
        // The first mail tap asks for an address. After Send comes the PDF or image choice, and
        // PDF gives a mail intent addressed to it.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.editText)).setText("me@example.com");
        ask.findViewById(R.id.sendMail).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.loutPdf).performClick();
        settle();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals("me@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(home, R.id.loutMailMySelf);
        ShadowDialog.getLatestDialog().findViewById(R.id.loutImage).performClick();
        settle();
        // asked once: the second tap goes straight to the PDF/JPG choice and mails the zip
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals("me@example.com", again.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        ArrayList<Uri> zip = again.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(zip.get(0).toString().endsWith("A.zip"));

        click(home, R.id.loutPdfPreview);
        // Preview and Pages differ only by the checkPdfPage extra: false for preview and true for
        // pages. The opposite defaults make each assertion fail if the extra is missing.
        assertFalse(shadowOf(home).getNextStartedActivity().getBooleanExtra("checkPdfPage", true));
        click(home, R.id.loutPdfPages);
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("checkPdfPage", false));

        click(home, R.id.loutAirPrint);
        // Printing first writes the document as a two-page PDF into the hidden PDF folder.
        assertEquals(2, new PdfReader(external(".DocScanner_PDF/A.pdf").getPath()).getNumberOfPages());
    }
}
