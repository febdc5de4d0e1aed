/*
 * Checks how the app takes in files that other apps hand it. A shared or viewed PDF becomes a
 * saved document with one page per PDF page. A password-locked PDF is imported only after the
 * right password is typed into its dialog, and a PDF inside the app's own files directory is
 * turned away with an error toast. Shared images open the crop screen for one image or the batch
 * screen for several. Test PDFs are built with iText from JPEG photos in the public Documents
 * folder, and send resolves each intent through the manifest's filters so that the real receiving
 * activity is the one started.
 */
package elrenia.camscanner.ElreniaActivity.FromSharePack;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import elrenia.camscanner.AppTest;
import elrenia.camscanner.ElreniaActivity.NoteGroupPack.DVNoteGroupActivity;
import elrenia.camscanner.ElreniaActivity.ScannerPack.DVScannerActivity;
import elrenia.camscanner.ElreniaActivity.ScannerViewPack.DVScannerViewActivity;
import elrenia.camscanner.R;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.NoteGroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SharedIntoAppTest extends AppTest {

    /** Another app's files, served by a content provider as a file manager would. */
    public static class OtherApp extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{u.getLastPathSegment()});
            return cursor;
        }
        /**
         * Every URI reports the PDF type, whatever its path.
         */
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Serves the file of the same name from the public Documents folder, read-only.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                return ParcelFileDescriptor.open(new File(docs(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                // Any failure to open, such as a missing file, is rethrown unchecked because this
                // override declares no checked exception.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Both pdf and the provider use this folder, so the provider can serve what pdf wrote.
     */
    private static File docs() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    }

    /** A PDF whose pages are JPEG photos, locked when a user password is given. */
    private static File pdf(String name, int pages, String userPassword) throws Exception {
        // The folder is created first because the FileOutputStream below cannot create a file in a
        // directory that does not exist.
        docs().mkdirs();
        File file = new File(docs(), name);
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        if (userPassword != null) {
            // The second argument is the owner password, and printing is the only permission
            // granted; a reader must supply the user password to open the file, which the
            // locked-PDF test relies on.
            writer.setEncryption(userPassword.getBytes(), "PDF Converter".getBytes(),
                    PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
        }
        document.open();
        // Each page gets its own photo file named p0.jpg, p1.jpg, …, so a 2-page PDF holds two
        // images.
        for (int i = 0; i < pages; i++) {
            document.newPage();
            document.add(Image.getInstance(photo(new File(docs(), "src"), "p" + i + ".jpg").getPath()));
        }
        document.close();
        return file;
    }

    /** Starts the activity the manifest's filters pick for an intent another app sends. */
    private static Activity send(Intent intent) {
        // The lookup must match exactly one activity; with zero or several matches the test fails
        // before anything starts.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        assertEquals(1, found.size());
        // Starts the matched activity by class name with the same intent, as the system would
        // deliver it.
        return start(found.get(0).activityInfo.name, intent);
    }

    /**
     * Follows the activity started next from the import screen and requires it to be the document
     * screen. It then checks the last group returned by getAllNoteGroups for the expected name,
     * page count and a non-empty image file per page.
     */
    private static NoteGroup imported(Activity from, String name, int pages) {
        Activity group = next(from);
        assertTrue(group instanceof DVNoteGroupActivity);
        List<NoteGroup> all = DBManager.getInstance().getAllNoteGroups();
        NoteGroup last = all.get(all.size() - 1);
        // The expected name is the file name without .pdf; for example, Invoice.pdf gives Invoice.
        assertEquals(name, last.name);
        assertEquals(pages, last.getNotes().size());
        for (int i = 0; i < pages; i++) {
            assertTrue(new File(last.getNotes().get(i).getImagePath().getPath()).length() > 0);
        }
        return last;
    }

    @Test
    public void sentPdfBecomesADocumentOfItsPages() throws Exception {
        pdf("Invoice.pdf", 2, null);
        // Registers the provider under the authority used in the URI below, so the receiving
        // screen reads the PDF through a content resolver, as it would from another app.
        Robolectric.setupContentProvider(OtherApp.class, "com.example.files");
        Intent intent = new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.example.files/Invoice.pdf"));
        imported(send(intent), "Invoice", 2);
    }

    @Test
    public void lockedPdfOpensOnlyWithItsPassword() throws Exception {
        File locked = pdf("Locked.pdf", 2, "1234");
        // ACTION_VIEW with a file URI is a second way in; for a locked file a password dialog
        // appears before any import.
        Activity activity = send(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(locked), "application/pdf"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pass = dialog.findViewById(R.id.pass_et);
        // A wrong password leaves the dialog open and shows a toast.
        pass.setText("4321");
        dialog.findViewById(R.id.btn_ok).performClick();
        settle();
        assertEquals("Password did not match!!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        pass.setText("1234");
        dialog.findViewById(R.id.btn_ok).performClick();
        settle();
        assertFalse(dialog.isShowing());
        imported(activity, "Locked", 2);
    }

    @Test
    public void pdfInTheAppsOwnDataIsNotImported() throws Exception {
        // A file inside the app's own files directory, which must be refused when viewed.
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Own.pdf");
        // The file is copied, so a same-named PDF also stays in Documents; only the path under
        // getFilesDir is sent.
        Files.copy(pdf("Own.pdf", 1, null).toPath(), own.toPath());
        Activity activity = send(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(own), "application/pdf"));
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(DBManager.getInstance().getAllNoteGroups().isEmpty());
    }

    @Test
    public void sharedImagesOpenTheCropOrBatchScreen() throws Exception {
        File one = photo(new File(docs(), "share"), "one.jpg");
        Activity single = send(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(one)));
        Activity crop = next(single);
        assertTrue(crop instanceof DVScannerActivity);
        // The crop screen is given the path of a copy, not the shared file: the path differs while
        // the bytes are identical.
        File copy = new File(crop.getIntent().getStringExtra("originPicturePath"));
        assertFalse(copy.equals(one));
        assertArrayEquals(Files.readAllBytes(one.toPath()), Files.readAllBytes(copy.toPath()));

        ArrayList<Uri> three = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            three.add(Uri.fromFile(photo(new File(docs(), "share"), "many" + i + ".jpg")));
        }
        Activity multiple = send(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, three));
        Activity batch = next(multiple);
        assertTrue(batch instanceof DVScannerViewActivity);
        // The batch screen starts on the first of the three images.
        assertEquals("1 Of 3", ((TextView) batch.findViewById(R.id.TxtImageCount)).getText().toString());
        RecyclerView pages = batch.findViewById(R.id.photo_vp);
        assertEquals(3, pages.getAdapter().getItemCount());
        // Only the holder at position 0 is checked for a decoded bitmap.
        ImageView page = pages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.scannerImageView);
        assertTrue(page.getDrawable() instanceof BitmapDrawable);
    }
}
