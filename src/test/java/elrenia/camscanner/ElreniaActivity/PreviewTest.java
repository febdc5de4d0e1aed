/*
 * Drives the page preview screen under Robolectric. preview() stores a three-page document named
 * Trip, opens it from the home screen and taps its first page, so each test starts on that page.
 * pages() reads the pages from the database, and confirm() accepts the latest dialog. The tests
 * check sharing, deleting, re-editing through the crop and filter screens, signing and the extra
 * actions, and that a preview started without a document finishes.
 */
package elrenia.camscanner.ElreniaActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.graphics.Point;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import elrenia.camscanner.AppTest;
import elrenia.camscanner.ElreniaActivity.FilterPack.DVFilterActivity;
import elrenia.camscanner.ElreniaActivity.NotePack.DVHomeActivity;
import elrenia.camscanner.ElreniaActivity.PreviewPack.DVPreviewActivity;
import elrenia.camscanner.ElreniaActivity.ScannerPack.DVScannerActivity;
import elrenia.camscanner.ElreniaPdfGridCreator.ActivityPack.DVPdfGridCreationActivity;
import elrenia.camscanner.ElreniaSignature.DVSignatureAddActivity;
import elrenia.camscanner.R;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.Note;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page preview, opened as a person does: home screen, the document, a page tap. */
public class PreviewTest extends AppTest {
    /**
     * Both taps use row 0: the first opens the document from the home list, the second opens its
     * first page.
     */
    private Activity preview() throws Exception {
        document(launch(), "Trip", 3);
        Activity group = next(tap(start(DVHomeActivity.class.getName(), null), 0));
        return next(tap(group, 0));
    }

    private static Activity tap(Activity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.noteGroup_rv);
        // RecyclerView creates no row holders until it has a size, so the list is measured and
        // laid out first; a row that does not fit in 1080 x 1920 would have no holder here.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        View root = item.findViewById(R.id.root_layout);
        (root != null ? root : item).performClick();
        settle();
        return activity;
    }

    private static List<Note> pages() {
        // Reads the notes of the first stored group, in stored order, so checks compare with the
        // database rather than the screen.
        return DBManager.getInstance().getAllNoteGroups().get(0).getNotes();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Assumes the dialog opened last is a confirmation with a btn_ok button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();
    }

    @Test
    public void pagerCountsSharesThePageAndDeletesItWithItsFiles() throws Exception {
        Activity preview = preview();
        assertEquals("1 Of 3", text(preview, R.id.TxtImageCount));

        Note first = pages().get(0);
        click(preview, R.id.lout_Share);
        // Sharing starts a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the end of the stream URI is compared, with spaces in the file name written as %20
        // as in an encoded URI.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .endsWith(new File(first.getImagePath().getPath()).getName().replace(" ", "%20")));

        click(preview, R.id.loutDelete);
        confirm();
        // After the first page is deleted the counter still shows page 1 but the total drops to 2.
        assertEquals("1 Of 2", text(preview, R.id.TxtImageCount));
        assertEquals(2, pages().size());
        assertFalse(new File(first.getImagePath().getPath()).exists());
        assertFalse(new File(first.getThumbImagePath().getPath()).exists());
    }

    @Test
    public void reEditGoesThroughCropAndFilterAndUpdatesThePageAndItsCropPoints() throws Exception {
        // Arrays.toString gives the same text the crop points are stored as, so it can be looked
        // for verbatim in pointArray.
        String stored = Arrays.toString(new Point[]{new Point(60, 80), new Point(340, 80),
                new Point(340, 520), new Point(60, 520)});
        Activity preview = preview();
        Note page = pages().get(0);
        DBManager.getInstance().updateUserCropPoint(page.id, stored, stored);
        File image = new File(page.getImagePath().getPath());
        // The image's bytes are kept to show later that saving from the filter screen rewrote the
        // file.
        byte[] before = Files.readAllBytes(image.toPath());

        click(preview, R.id.imgEdit);
        Activity crop = next(preview);
        assertTrue(crop instanceof DVScannerActivity);
        // loutSelection moves the crop to another candidate, so the chosen crop differs from the
        // stored one.
        click(crop, R.id.loutSelection);
        click(crop, R.id.ok_ib);
        Activity filter = next(crop);
        assertTrue(filter instanceof DVFilterActivity);
        assertTrue(filter.getIntent().getStringArrayListExtra("pointArray").contains(stored));
        String chosen = filter.getIntent().getStringExtra("userCropPoint");
        assertNotEquals(stored, chosen);

        click(filter, R.id.ok_ib);
        // Saving on the filter screen stores the crop chosen on the crop screen as the page's user
        // crop point.
        assertEquals(chosen, DBManager.getInstance().getUserCropPoint(page.id));
        assertFalse(Arrays.equals(before, Files.readAllBytes(image.toPath())));
    }

    @Test
    public void signOpensTheSignatureScreenAndRemovingDeletesTheSignedCopy() throws Exception {
        Activity preview = preview();
        Note page = pages().get(0);
        click(preview, R.id.loutAddSignature);
        Intent sign = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(DVSignatureAddActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(page.getCropPath().getPath(), sign.getStringExtra("ImageUri"));

        File signed = new File(page.getSignImagePath().getPath());
        // A file at the signed-image path makes the next tap on the sign button handle an existing
        // signature, whose removal deletes only the signed copy and keeps the crop image.
        Files.copy(new File(page.getCropPath().getPath()).toPath(), signed.toPath());
        click(preview, R.id.loutAddSignature);
        confirm();
        assertFalse(signed.exists());
        assertTrue(new File(page.getCropPath().getPath()).exists());
    }

    @Test
    public void moreActionsSaveMailPdfAndPrintThePage() throws Exception {
        Activity preview = preview();
        String image = pages().get(0).getImagePath().getPath();
        click(preview, R.id.loutPreviewAction);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.loutPreviewActionSet).getVisibility());

        click(preview, R.id.loutSaveToAlbum);
        assertEquals("Save Successfully!", ShadowToast.getTextOfLatestToast());
        // The saved file's path comes from the DATA column of the first row in Media.rows; it must
        // sit in DocScanner/Trip and match the image's length.
        File saved = new File(Media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "DocScanner/Trip"), saved.getParentFile());
        assertEquals(new File(image).length(), saved.length());

        click(preview, R.id.loutMailMySelf);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("me@example.com");
        dialog.findViewById(R.id.sendMail).performClick();
        Intent mail = shadowOf(preview).getNextStartedActivity();
        assertArrayEquals(new String[]{"me@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(1, mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        click(preview, R.id.loutPdfPreview);
        click(preview, R.id.loutPdfPages);
        // Both PDF buttons have started an activity before this loop: the first intent taken, from
        // loutPdfPreview, must carry checkPdfPage true, the second false.
        for (boolean pagesMode : new boolean[]{true, false}) {
            Intent pdf = shadowOf(preview).getNextStartedActivity();
            assertEquals(DVPdfGridCreationActivity.class.getName(), pdf.getComponent().getClassName());
            assertEquals(Arrays.asList(image), pdf.getStringArrayListExtra("PdfPageSet"));
            // The default is the opposite of the expected value, so an intent lacking checkPdfPage
            // fails.
            assertEquals(pagesMode, pdf.getBooleanExtra("checkPdfPage", !pagesMode));
        }

        click(preview, R.id.loutAirPrint);
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".DocScanner_PDF/" + new File(image).getName() + ".pdf").exists());
    }

    @Test
    public void previewWithoutADocumentClosesWithoutReadingIt() {
        // An empty intent names no document, and the screen must already be finishing.
        Activity preview = start(DVPreviewActivity.class.getName(), new Intent());
        assertTrue(preview.isFinishing());
    }
}
