/*
 * Drives the home screen's document list through its UI: list order and row contents, opening a
 * locked document, the per-row bottom-sheet menu (rename, share as PDF or JPG, delete), selection
 * mode, locking and unlocking selected documents with the folder password, and deleting selected
 * documents. Each test first saves documents through homeWith, which then reopens the home screen
 * so the list is built from the saved rows. The tests act through clicks, bottom-sheet entries and
 * dialogs, then check database rows, files on disk and the title text. The home field is replaced
 * whenever the screen is restarted, so row, title and started always read the current instance.
 */
package elrenia.camscanner.ElreniaActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import elrenia.camscanner.AppTest;
import elrenia.camscanner.ElreniaActivity.NoteGroupPack.DVNoteGroupActivity;
import elrenia.camscanner.ElreniaActivity.NotePack.DVHomeActivity;
import elrenia.camscanner.ElreniaActivity.SettingPack.DVSettingActivity;
import elrenia.camscanner.ElreniaPdfGridCreator.ActivityPack.DVPdfGridCreationActivity;
import elrenia.camscanner.ElreniaUtils.Preference;
import elrenia.camscanner.R;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.Note;
import elrenia.camscanner.db.models.NoteGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 7, 8, 11 and 12: the home screen's list, row menu, selection, lock and delete. */
public class HomeJobsTest extends AppTest {

    /**
     * The screen under test, read by every helper below; it must be set by homeWith or a later
     * start before any row or title is read.
     */
    private Activity home;

    /** The home screen, opened again after the given documents were saved (1 page, 2 pages, ...). */
    private List<NoteGroup> homeWith(String... names) throws Exception {
        // Document i gets i + 1 pages, so homeWith("Alpha", "Beta") saves Alpha with 1 page and
        // Beta with 2.
        home = launch();
        List<NoteGroup> docs = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            docs.add(document(home, names[i], i + 1));
        }
        // A new home instance, so the documents saved above appear in its list.
        home = start(DVHomeActivity.class.getName(), null);
        // Drops the activities started while saving, so the first started() call in a test sees
        // only what the test itself caused.
        shadowOf(home).clearNextStartedActivities();
        return docs;
    }

    /** The row showing the given name, after a layout and a frame (Glide waits for one). */
    private View row(String name) {
        RecyclerView list = layOut(home.findViewById(R.id.noteGroup_rv));
        // Advancing the main looper's clock by 100 ms lets frame-delayed image loads run before
        // the rows are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
        // Only attached children are searched; a name with no laid-out row gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(text(row, R.id.noteGroupName_tv))) return row;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void tap(View row) {
        row.performClick();
        settle();
    }

    private String title() {
        return text(home.getWindow().getDecorView(), R.id.txtActionBarTitle);
    }

    /** Taps entry i of the bottom sheet on screen. */
    private static void sheet(int i) {
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetRv);
        // A dialog's list is not laid out on its own in a test, and
        // findViewHolderForAdapterPosition returns null without layout, so the list is measured
        // and laid out at a fixed 1080 by 400 first.
        items.measure(0, 0);
        items.layout(0, 0, 1080, 400);
        items.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.label).performClick();
        settle();
    }

    /** Types into the dialog on screen and presses its OK (a null text only presses OK). */
    private static void answer(int field, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null text leaves the field untouched and the field id unused, which is how
        // confirmation dialogs are answered; callers then pass 0.
        if (text != null) ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(R.id.btn_ok).performClick();
        settle();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next one,
        // or null once nothing more was started.
        return shadowOf(home).getNextStartedActivity();
    }

    private static String openedName(Intent intent) {
        // Fails unless the intent opens the document screen, then unwraps the Parceler-wrapped
        // NoteGroup stored under the class's simple name.
        assertEquals(DVNoteGroupActivity.class.getName(), intent.getComponent().getClassName());
        return ((NoteGroup) Parcels.unwrap(intent.getParcelableExtra(NoteGroup.class.getSimpleName()))).name;
    }

    /** The page, thumbnail and origin files of a document. */
    private static List<File> files(NoteGroup doc) {
        List<File> files = new ArrayList<>();
        // Three files per page, so a two-page document yields six.
        for (Note note : doc.getNotes()) {
            files.add(new File(note.getImagePath().getPath()));
            files.add(new File(note.getThumbImagePath().getPath()));
            files.add(new File(note.getSubImagePath().getPath()));
        }
        return files;
    }

    private static boolean allExist(List<File> files, boolean exist) {
        // True when every file's existence equals the flag; an empty list gives true.
        for (File file : files) if (file.exists() != exist) return false;
        return true;
    }

    private static int lock(NoteGroup doc) {
        // Reads the lock value from the database by id, because the NoteGroup the test holds was
        // captured before any lock changed.
        return DBManager.getInstance().getNoteGroup(doc.id).lock;
    }

    @Test
    public void listShowsNewestFirstWithThumbnailDatePagesAndOpensALockedDocumentOnlyWithThePassword() throws Exception {
        List<NoteGroup> docs = homeWith("Alpha", "Beta");
        // Alpha is locked and a folder password stored, and the screen is then restarted so the
        // list is rebuilt with the lock in place.
        new Preference(home).setFolderPass("1234");
        DBManager.getInstance().updateNoteGroupLock(docs.get(0).id, 1);
        home = start(DVHomeActivity.class.getName(), null);
        shadowOf(home).clearNextStartedActivities();

        View alpha = row("Alpha"), beta = row("Beta");
        // Beta was saved after Alpha and sits above it, which is the newest-first order.
        assertTrue(beta.getTop() < alpha.getTop());
        // The date column shows the first ten characters of dirDate.
        assertEquals(docs.get(1).dirDate.substring(0, 10), text(beta, R.id.time_tv));
        assertEquals("Size : 2", text(beta, R.id.txt_Image_Count));
        assertEquals(View.VISIBLE, alpha.findViewById(R.id.lock_iv).getVisibility());
        Bitmap thumb = ((BitmapDrawable) ((ImageView) beta.findViewById(R.id.noteGroup_iv)).getDrawable()).getBitmap();
        assertTrue(Color.red(thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2)) > 180); // the light page

        tap(beta);
        assertEquals("Beta", openedName(started()));
        tap(alpha);
        // Tapping the locked row asks for the password instead of opening the document.
        assertNull(started());
        // A wrong password shows a toast and still starts nothing.
        answer(R.id.pass_et, "0000");
        assertEquals(home.getString(R.string.valid_pass), ShadowToast.getTextOfLatestToast());
        assertNull(started());
        answer(R.id.pass_et, "1234");
        assertEquals("Alpha", openedName(started()));
    }

    @Test
    public void rowMenuRenamesRefusingEmptyAndDuplicateNamesSharesAsPdfOrJpgAndDeletesRowAndFiles() throws Exception {
        List<NoteGroup> docs = homeWith("Alpha", "Beta");
        NoteGroup beta = docs.get(1);
        row("Beta").findViewById(R.id.loutMoreMenu).performClick();
        // Entry 0 of the row sheet is rename; an empty name leaves the stored name as it was.
        sheet(0);
        answer(R.id.rename_et, "");
        assertEquals("Beta", DBManager.getInstance().getNoteGroup(beta.id).name);
        row("Beta").findViewById(R.id.loutMoreMenu).performClick();
        sheet(0);
        // A name another document already has is refused with a toast.
        answer(R.id.rename_et, "Alpha");
        assertEquals(home.getString(R.string.Duplicate_Dir_Msg), ShadowToast.getTextOfLatestToast());
        assertEquals("Beta", DBManager.getInstance().getNoteGroup(beta.id).name);
        row("Beta").findViewById(R.id.loutMoreMenu).performClick();
        sheet(0);
        answer(R.id.rename_et, "Gamma");
        assertEquals("Gamma", DBManager.getInstance().getNoteGroup(beta.id).name);

        row("Gamma").findViewById(R.id.loutMoreMenu).performClick();
        // Entry 2 opens a second sheet whose entry 0 is PDF and entry 1 is JPG.
        sheet(2);
        sheet(0);
        Intent pdf = started();
        assertEquals(DVPdfGridCreationActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Gamma", pdf.getStringExtra("PdfFileName"));
        // The renamed document, formerly Beta, has 2 pages, so two page paths are passed.
        assertEquals(2, pdf.getStringArrayListExtra("PdfPageSet").size());
        row("Gamma").findViewById(R.id.loutMoreMenu).performClick();
        sheet(2);
        sheet(1);
        // JPG sharing starts a chooser, and the actual send intent is carried in its EXTRA_INTENT.
        Intent jpg = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, jpg.getAction());
        assertEquals(2, jpg.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // The file list is built before deleting, while the test's copy of the document still
        // names its paths.
        List<File> gammaFiles = files(beta);
        assertTrue(allExist(gammaFiles, true));
        row("Gamma").findViewById(R.id.loutMoreMenu).performClick();
        // Entry 1 is delete, confirmed with the dialog's OK.
        sheet(1);
        answer(0, null);
        assertEquals(1, DBManager.getInstance().getAllNoteGroups().size());
        assertTrue(allExist(gammaFiles, false));
        assertTrue(allExist(files(docs.get(0)), true));
        // The title counts the documents left, one here.
        assertEquals("My Docs (1)", title());
    }

    @Test
    public void selectionModeCountsSelectAllAndDeselectAllAndCancelOrBackLeaveIt() throws Exception {
        homeWith("Alpha", "Beta");
        TextView select = home.findViewById(R.id.tv_select);
        // The first click enters selection mode with nothing picked, the second selects all and
        // the third deselects all, and each change also flips the select label.
        click(home, R.id.loutSelection);
        assertEquals(View.VISIBLE, select.getVisibility());
        assertEquals("0 item selected", title());
        click(home, R.id.loutSelection);
        assertEquals("2 item(s) selected", title());
        assertEquals("Deselect All", select.getText().toString());
        click(home, R.id.loutSelection);
        assertEquals("0 item selected", title());
        assertEquals("Select All", select.getText().toString());
        // In selection mode a tap selects the row rather than opening it.
        tap(row("Alpha"));
        assertEquals("1 item(s) selected", title());

        // Settings are hidden while selecting and return when the mode is left.
        assertEquals(View.GONE, home.findViewById(R.id.loutSetting).getVisibility());
        click(home, R.id.tv_cancel);
        assertEquals("My Docs (2)", title());
        assertEquals(View.GONE, select.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.loutSingleActivity).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgSelection).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.loutSetting).getVisibility());

        click(home, R.id.loutSelection);
        tap(row("Beta"));
        // Back leaves selection mode instead of finishing the screen.
        home.onBackPressed();
        settle();
        assertEquals("My Docs (2)", title());
        assertEquals(View.GONE, home.findViewById(R.id.loutSingleActivity).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.imgSelection).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.loutSetting).getVisibility());
        assertFalse(home.isFinishing());

        // A long press outside selection mode enters it with that row already checked.
        assertTrue(row("Beta").performLongClick());
        settle();
        assertEquals("1 item(s) selected", title());
        assertTrue(((CheckBox) row("Beta").findViewById(R.id.isSelected_cb)).isChecked());
        assertEquals(View.VISIBLE, home.findViewById(R.id.loutSingleActivity).getVisibility());
    }

    @Test
    public void lockAndUnlockSelectedNeedTheFolderPasswordFromSettings() throws Exception {
        List<NoteGroup> docs = homeWith("Alpha", "Beta");
        click(home, R.id.loutSelection);
        tap(row("Alpha"));
        // With no folder password stored, the lock action shows a notice whose OK opens settings
        // with passReq set, and nothing gets locked.
        click(home, R.id.loutLockSingle);
        answer(0, null); // the notice: no folder password yet, go to settings
        Intent settings = started();
        assertEquals(DVSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("passReq", false));
        assertEquals(0, lock(docs.get(0)));

        // as the settings screen stores a password turned on
        Preference preference = new Preference(home);
        preference.setFolderLock(true);
        preference.setFolderPass("1234");
        click(home, R.id.loutSelection); // select all
        click(home, R.id.loutLockSingle);
        // A wrong password shows a toast and leaves both documents unlocked.
        answer(R.id.pass_et, "0000");
        assertEquals(home.getString(R.string.valid_pass), ShadowToast.getTextOfLatestToast());
        assertEquals(0, lock(docs.get(0)));
        answer(R.id.pass_et, "1234");
        // Both documents are locked, since all were selected.
        assertEquals(1, lock(docs.get(0)));
        assertEquals(1, lock(docs.get(1)));
        assertEquals(View.VISIBLE, row("Beta").findViewById(R.id.lock_iv).getVisibility());

        click(home, R.id.loutSelection);
        // Selecting only Alpha, which is locked, makes the same action unlock it while Beta stays
        // locked.
        tap(row("Alpha"));
        click(home, R.id.loutLockSingle);
        answer(R.id.pass_et, "1234");
        assertEquals(0, lock(docs.get(0)));
        assertEquals(1, lock(docs.get(1)));
        assertEquals(View.GONE, row("Alpha").findViewById(R.id.lock_iv).getVisibility());
    }

    @Test
    public void selectAllOfOneDocumentLocksAndUnlocksItAsATapDoes() throws Exception {
        List<NoteGroup> docs = homeWith("Alpha");
        Preference preference = new Preference(home);
        preference.setFolderLock(true);
        preference.setFolderPass("1234");
        click(home, R.id.loutSelection);
        // With a single document, select all picks that one document, and the lock action then
        // treats it as a tap on its row would.
        click(home, R.id.loutSelection); // select all
        click(home, R.id.loutLockSingle);
        answer(R.id.pass_et, "1234");
        assertEquals(1, lock(docs.get(0)));

        // Repeating the same steps on the now-locked document unlocks it.
        click(home, R.id.loutSelection);
        click(home, R.id.loutSelection);
        click(home, R.id.loutLockSingle);
        answer(R.id.pass_et, "1234");
        assertEquals(0, lock(docs.get(0)));
    }

    @Test
    public void deleteSelectedRemovesTheirRowsAndImageFiles() throws Exception {
        List<NoteGroup> docs = homeWith("Alpha", "Beta", "Gamma");
        // Files of the two documents to be deleted; Gamma's files are checked separately to
        // survive.
        List<File> gone = files(docs.get(0));
        gone.addAll(files(docs.get(1)));
        assertTrue(allExist(gone, true));
        click(home, R.id.loutSelection);
        tap(row("Alpha"));
        tap(row("Beta"));
        click(home, R.id.loutDelete);
        // Confirms the delete dialog, which has no input.
        answer(0, null);

        assertEquals(1, DBManager.getInstance().getAllNoteGroups().size());
        assertTrue(allExist(gone, false));
        assertTrue(allExist(files(docs.get(2)), true));
        assertEquals("My Docs (1)", title());
        // The adapter holds one row, matching the single database row left.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.noteGroup_rv)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.loutSetting).getVisibility());
    }
}
