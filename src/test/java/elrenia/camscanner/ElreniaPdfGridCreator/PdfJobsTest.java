/*
 * Covers the PDF creation screen reached from a three-page document named Report. The tests build
 * a grid PDF with a page size, watermark, password, new name and password removal, mail it through
 * a registered mail app, check an Auto Fit case and print. Each test opens the document screen
 * through documentScreen and picks bottom-sheet entries with SignatureJobsTest.sheet. The written
 * PDFs are read with iText to check page counts and encryption, and the nested PrintService shadow
 * replaces PrintManager.print to record the job name.
 */
package elrenia.camscanner.ElreniaPdfGridCreator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import elrenia.camscanner.AppTest;
import elrenia.camscanner.ElreniaActivity.NotePack.DVHomeActivity;
import elrenia.camscanner.ElreniaPdfGridCreator.ActivityPack.DVPdfGridCreationActivity;
import elrenia.camscanner.R;

import static elrenia.camscanner.ElreniaSignature.SignatureJobsTest.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the nested shadow for every test here, so PrintManager.print calls land in
 * PrintService.
 */
@Config(shadows = PdfJobsTest.PrintService.class)
public class PdfJobsTest extends AppTest {

    @Test
    public void gridPdfWithWatermarkAndPasswordIsSharedThenMailed() throws Exception {
        Activity group = documentScreen();
        click(group, R.id.loutShareAll);
        sheet(0);
        DVPdfGridCreationActivity pdf = (DVPdfGridCreationActivity) next(group);
        assertEquals(2, pdf.PageLayoutList.size());           // three pages, two to a page at first

        // Tapping layout row 7 rebuilds the page list; with four slots per page, the three images
        // fit one page.
        row(pdf.recyclerView, 7).findViewById(R.id.backgroundimg).performClick();
        settle();
        assertEquals(1, pdf.PageLayoutList.size());           // 2x2

        click(pdf, R.id.loutPdfSize);
        Activity size = next(pdf);
        // Size row 0 is A5, and the size screen's result is handed back with deliver.
        row(size.findViewById(R.id.rcvPdfPage), 0).findViewById(R.id.loutPdfPageView).performClick();
        size.onBackPressed();
        deliver(pdf, size);
        assertEquals("A5", ((TextView) pdf.findViewById(R.id.txtPageSize)).getText().toString());

        click(pdf, R.id.loutWaterMark);
        type(R.id.waterEditText, "CONFIDENTIAL");
        // The watermark text must appear somewhere in the first page layout's view tree.
        assertTrue(shows(pdf.PageLayoutList.get(0), "CONFIDENTIAL"));

        click(pdf, R.id.loutPdfPassword);
        // The password dialog has two fields, and type taps okay only after the confirm field.
        type(R.id.txtPassWord, "1234");
        type(R.id.txtPassWordConfirm, "1234");
        click(pdf, R.id.loutPdfPassword);                      // reset
        ShadowDialog.getLatestDialog().findViewById(R.id.loutPdfReset).performClick();
        // Reset clears 1234, and 5678 is set in its place; the PDF must open with that key.
        type(R.id.txtPassWord, "5678");
        type(R.id.txtPassWordConfirm, "5678");

        click(pdf, R.id.loutEditName);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.rename_et)).setText("Quarter");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        click(pdf, R.id.loutDone);
        // The grid PDF is written to its own folder under the new name: one encrypted page.
        File out = new File(Environment.getExternalStorageDirectory(), "DocPdfVVv_PDF/Quarter.pdf");
        PdfReader locked = new PdfReader(out.getPath(), "5678".getBytes());
        assertTrue(locked.isEncrypted());
        assertEquals(1, locked.getNumberOfPages());
        // Done also shares the file through a chooser with a PDF stream.
        Intent chooser = shadowOf(pdf).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("DocPdfVVv_PDF/Quarter.pdf"));

        click(pdf, R.id.loutPdfPassword);                      // remove
        ShadowDialog.getLatestDialog().findViewById(R.id.loutPdfRemove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(View.GONE, pdf.findViewById(R.id.loutPdfLock).getVisibility());
        click(pdf, R.id.loutDone);
        assertFalse(new PdfReader(out.getPath()).isEncrypted());

        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        // A resolve info is added for SEND with application/pdf, so the mail action finds that
        // package and targets it directly.
        shadowOf(group.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("application/pdf"), gmail);
        click(group, R.id.loutMailAll);
        sheet(0);
        Activity mail = next(group);
        // The mail route opens the grid screen with its Done button labelled Email and writes
        // Report.pdf with three pages.
        assertEquals("Email", ((TextView) mail.findViewById(R.id.txtDone)).getText().toString());
        click(mail, R.id.loutDone);
        File mailed = new File(Environment.getExternalStorageDirectory(), "DocPdfVVv_PDF/Report.pdf");
        assertEquals(3, new PdfReader(mailed.getPath()).getNumberOfPages());
        Intent toMail = shadowOf(mail).getNextStartedActivity();
        assertEquals("com.google.android.gm", toMail.getComponent().getPackageName());
    }

    @Test
    public void gridPdfKeepsItsPagesAndSizeWhenTheSingleLayoutIsAutoFit() throws Exception {
        Activity group = documentScreen();
        click(group, R.id.loutShareAll);
        sheet(0);
        DVPdfGridCreationActivity pdf = (DVPdfGridCreationActivity) next(group);
        // Layout row 0 is chosen before the size, so Auto Fit is picked while a single layout is
        // active. Switching to the 2x2 grid afterwards still gives one page and puts the label
        // back to A4.
        row(pdf.recyclerView, 0).findViewById(R.id.backgroundimg).performClick();
        settle();
        click(pdf, R.id.loutPdfSize);
        Activity size = next(pdf);
        row(size.findViewById(R.id.rcvPdfPage), 8).findViewById(R.id.loutPdfPageView).performClick();  // Auto Fit
        size.onBackPressed();
        deliver(pdf, size);
        row(pdf.recyclerView, 7).findViewById(R.id.backgroundimg).performClick();
        settle();

        click(pdf, R.id.loutDone);
        File out = new File(Environment.getExternalStorageDirectory(), "DocPdfVVv_PDF/Report.pdf");
        assertEquals(1, new PdfReader(out.getPath()).getNumberOfPages());   // 2x2
        assertEquals("A4", ((TextView) pdf.findViewById(R.id.txtPageSize)).getText().toString());
    }

    @Test
    public void printWritesThePdfAndHandsItToThePrintService() throws Exception {
        Activity group = documentScreen();
        click(group, R.id.loutAllMore);
        // Print is reached from the More menu. It writes the three-page PDF to the hidden PDF
        // folder and hands the job, named after the document, to the shadow.
        click(group, R.id.loutAirPrint);
        File pdf = new File(Environment.getExternalStorageDirectory(), ".DocScanner_PDF/Report.pdf");
        assertEquals(3, new PdfReader(pdf.getPath()).getNumberOfPages());
        assertEquals("Report", PrintService.job);
    }

    private static Activity documentScreen() throws Exception {
        // Creates a three-page Report and starts a fresh home screen so it is listed, then taps
        // its row and returns the document screen that opens.
        document(launch(), "Report", 3);
        Activity home = start(DVHomeActivity.class.getName(), null);
        row(home.findViewById(R.id.noteGroup_rv), 0).findViewById(R.id.root_layout).performClick();
        return next(home);
    }

    /** Types into the dialog that is showing, then taps its okay button. */
    private static void type(int id, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(id)).setText(text);
        // Typing into txtPassWord does not tap okay, because the next call types the confirm field
        // into the same latest dialog and taps okay then.
        if (id != R.id.txtPassWord) dialog.findViewById(R.id.okay).performClick();
        settle();
    }

    private static boolean shows(View view, String text) {
        // Depth-first search of the view tree that returns true at the first TextView whose text
        // contains the string. Views that are neither TextView nor ViewGroup count as no match.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The print service: takes the job; Robolectric's own PrintManager drops it. */
    @Implements(PrintManager.class)
    public static class PrintService {
        /**
         * Holds the name of the last print job, or null when print got a null adapter.
         */
        static String job;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            job = adapter != null ? name : null;
            // Returning null means no real job is made, and the adapter is never called here.
            return null;
        }
    }
}
