package elrenia.camscanner.ElreniaPdfGridCreator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import elrenia.camscanner.ElreniaPdfGridCreator.GridUtilsPack.GridData;
import elrenia.camscanner.ElreniaPdfGridCreator.ModelPack.ScanImageToPDF;
import elrenia.camscanner.ElreniaPdfGridCreator.UtilsPack.ScanPageCreatePdf;
import elrenia.camscanner.ElreniaPdfGridCreator.UtilsPack.ScanPageCreatePdfAir;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PdfCreatorTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final File outDir = new File(Environment.getExternalStorageDirectory(), ".DocScanner_PDF");

    private ScanImageToPDF threePages(boolean locked) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40 * i, 100, 200));
            File f = new File(Environment.getExternalStorageDirectory(), "page" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(f.getAbsolutePath());
        }
        outDir.mkdirs();
        ScanImageToPDF pdf = new ScanImageToPDF(locked);
        pdf.setImagesUri(paths);
        pdf.setPageSize("A4");
        pdf.setImageScaleType("maintain_aspect_ratio");
        pdf.setPageColor(Color.WHITE);
        pdf.setOutFileName("Scan");
        return pdf;
    }

    private void run(ScanPageCreatePdf task) throws Exception {
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockedPdfIsSharedThenMailed() throws Exception {
        ScanImageToPDF pdf = threePages(true);
        pdf.setPassword("pw");
        pdf.setMasterPwd("pw");
        run(new ScanPageCreatePdf(pdf, outDir.getAbsolutePath(), activity, "share"));

        File file = new File(outDir, "Scan.pdf");
        PdfReader reader = new PdfReader(file.getAbsolutePath(), "pw".getBytes());
        assertEquals(3, reader.getNumberOfPages());
        assertTrue(reader.isEncrypted());
        try {
            new PdfReader(file.getAbsolutePath());
            throw new AssertionError("opened without the password");
        } catch (BadPasswordException expected) {
        }
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/.DocScanner_PDF/Scan.pdf"));

        // Mail mode, in the same test: FileProvider keeps the first storage root it saw
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("application/pdf"), gmail);
        run(new ScanPageCreatePdf(threePages(false), outDir.getAbsolutePath(), activity, "mail"));

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
        assertFalse(new PdfReader(new File(outDir, "Scan.pdf").getAbsolutePath()).isEncrypted());
    }

    @Test
    public void printWritesThePdfAndStreamsIt() throws Exception {
        ScanPageCreatePdfAir task = new ScanPageCreatePdfAir(threePages(false), outDir.getAbsolutePath(), activity, "print");
        run(task);
        File file = new File(outDir, "Scan.pdf");
        assertEquals(3, new PdfReader(file.getAbsolutePath()).getNumberOfPages());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // PrintManager.print under Robolectric does not call the adapter: call it as the service would
        PrintDocumentAdapter adapter = task.new PdfPrintAdapter();
        final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        adapter.onLayout(null, null, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo i, boolean changed) {
                info[0] = i;
            }
        }, null);
        assertEquals("Scan.pdf", info[0].getName());
        File printed = new File(outDir, "printed.pdf");
        final boolean[] finished = new boolean[1];
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(printed, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        finished[0] = true;
                    }
                });
        assertTrue(finished[0]);
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(printed.toPath()));
    }

    @Test
    public void layoutsHoldTheCellsComputePageCountExpects() {
        int[] cells = {1, 2, 2, 2, 1, 2, 2, 4, 6, 6, 9, 8};
        GridData gridData = new GridData();
        assertEquals(cells.length, gridData.data.size());
        for (int i = 0; i < cells.length; i++) {
            assertEquals(cells[i], gridData.data.get(i).size());
        }
    }
}
