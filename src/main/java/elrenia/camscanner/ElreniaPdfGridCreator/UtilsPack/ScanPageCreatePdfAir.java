/*
 * Reuses the parent task's PDF writing and changes only the last step: the written file goes to
 * the system print dialog instead of being shared. The inner adapter reads pdfFile from the
 * enclosing task, so the file has to stay in place until the print job has read it.
 */
package elrenia.camscanner.ElreniaPdfGridCreator.UtilsPack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import elrenia.camscanner.ElreniaPdfGridCreator.ModelPack.ScanImageToPDF;

/**
 * Writes the same PDF as ScanPageCreatePdf and hands it to the print service ("print" mode).
 */
public class ScanPageCreatePdfAir extends ScanPageCreatePdf {

    public ScanPageCreatePdfAir(ScanImageToPDF scanImageToPDF, String outDir, Activity activity, String mode) {
        super(scanImageToPDF, outDir, activity, mode);
    }

    @Override
    protected void onPdfCreated() {
        try {
            PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
            // The print job takes the output name; null attributes leave the defaults to the print
            // service.
            printManager.print(scanImageToPDF.getOutFileName(), new PdfPrintAdapter(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the written file to the print service as it is: one document, its own pages.
     */
    public class PdfPrintAdapter extends PrintDocumentAdapter {

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                             LayoutResultCallback callback, Bundle extras) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            // No page count is set, so the print service treats the count as unknown.
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(pdfFile.getName())
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
            // true tells the print service that the layout changed, so it asks for the content
            // again.
            callback.onLayoutFinished(info, true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            try (InputStream in = new FileInputStream(pdfFile);
                 OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks and checks for cancellation between chunks. A cancel
                // partway leaves the destination partly written and is reported as cancelled.
                while ((n = in.read(buf)) > 0) {
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        return;
                    }
                    out.write(buf, 0, n);
                }
                // ALL_PAGES reports the whole document as written, whatever pages were asked for.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (Exception e) {
                // Any read or write error ends the job as failed, with the exception text as the
                // message.
                callback.onWriteFailed(e.toString());
            }
        }
    }
}
