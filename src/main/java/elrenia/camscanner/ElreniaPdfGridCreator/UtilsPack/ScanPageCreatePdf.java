/*
 * Writes the PDF off the main thread and passes it on from the main thread. onPreExecute shows a
 * progress dialog that cannot be cancelled. doInBackground writes the file with iText and returns
 * "success" or "error". onPostExecute dismisses the dialog and calls onPdfCreated only on success.
 * The File written is kept in pdfFile, so onPdfCreated and subclasses can reach it.
 */
package elrenia.camscanner.ElreniaPdfGridCreator.UtilsPack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import elrenia.camscanner.ElreniaPdfGridCreator.ModelPack.ScanImageToPDF;

/**
 * Writes "<outDir>/<outFileName>.pdf" from the settings in ScanImageToPDF, one page per image,
 * then hands it on by mode: "mail" sends it towards a mail app, any other mode ("share") offers it
 * in a chooser.
 */
public class ScanPageCreatePdf extends AsyncTask<String, Integer, String> {

    /**
     * Used for the dialog, the toast and the intents, and held until the task ends.
     */
    @SuppressLint("StaticFieldLeak")
    protected Activity activity;
    protected ScanImageToPDF scanImageToPDF;
    protected String outDir, mode;
    /**
     * Assigned at the start of doInBackground, even when writing then fails.
     */
    protected File pdfFile;
    private ProgressDialog progressDialog;

    public ScanPageCreatePdf(ScanImageToPDF scanImageToPDF, String outDir, Activity activity, String mode) {
        this.scanImageToPDF = scanImageToPDF;
        this.outDir = outDir;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(activity, "", "Creating PDF..");
        progressDialog.setCancelable(false);
    }

    @Override
    protected String doInBackground(String... strings) {
        // An existing file with this name is overwritten, because FileOutputStream opens without
        // append.
        pdfFile = new File(outDir, scanImageToPDF.getOutFileName() + ".pdf");
        try {
            // The size is looked up by its name, for example "A4", and copied into a new Rectangle
            // so that the background colour is set on this document's own rectangle.
            Rectangle documentSize = new Rectangle(PageSize.getRectangle(scanImageToPDF.getPageSize()));
            int color = scanImageToPDF.getPageColor();
            // Only the red, green and blue channels are taken; alpha is dropped, so a translucent
            // colour comes out opaque.
            documentSize.setBackgroundColor(new BaseColor(Color.red(color), Color.green(color), Color.blue(color)));
            // Zero margins on every side, so an image can cover the whole page.
            Document document = new Document(documentSize, 0f, 0f, 0f, 0f);
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
            // Encryption has to be set before the document is opened. The owner password guards
            // the permissions; printing and copying stay allowed for whoever knows the user one.
            if (scanImageToPDF.isPasswordProtected()) {
                writer.setEncryption(scanImageToPDF.getPassword().getBytes(), scanImageToPDF.getMasterPwd().getBytes(),
                        PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY, PdfWriter.ENCRYPTION_AES_128);
            }
            document.open();
            Rectangle r = document.getPageSize();
            for (String path : scanImageToPDF.getImagesUri()) {
                // Each path is read as an image file; one unreadable entry throws, and the whole
                // PDF ends as "error".
                Image image = Image.getInstance(path);
                if ("maintain_aspect_ratio".equals(scanImageToPDF.getImageScaleType())) {
                    // Example on an A4 page of 595 x 842 points with a 1000 x 2000 image:
                    // scaleToFit uses min(0.595, 0.421) and gives 421 x 842, placed at x = (595 -
                    // 421) / 2 = 87. scaleAbsolute would stretch the image to 595 x 842 at x = 0.
                    image.scaleToFit(r.getWidth(), r.getHeight());
                } else {
                    image.scaleAbsolute(r.getWidth(), r.getHeight());
                }
                // Centred on the page: the leftover width and height split evenly on both sides.
                image.setAbsolutePosition((r.getWidth() - image.getScaledWidth()) / 2, (r.getHeight() - image.getScaledHeight()) / 2);
                document.add(image);
                document.newPage();
            }
            document.close();
        } catch (Exception e) {
            // Every failure ends here, including a null password while protection is on, and the
            // result becomes "error".
            e.printStackTrace();
            return "error";
        }
        return "success";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // s is always one of the two strings that doInBackground returns.
        if (s.equals("success")) {
            onPdfCreated();
        } else {
            Toast.makeText(activity, "PDF could not be created", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the written file as application/pdf through the app's FileProvider, as ShareUtils does
     * for images.
     */
    protected void onPdfCreated() {
        try {
            // The authority must match the FileProvider declared for the app; it is built from the
            // package name at run time.
            String authoritiesKey = activity.getPackageName() + ".com.scanlibrary.provider";
            Uri contentUri = FileProvider.getUriForFile(activity, authoritiesKey, pdfFile);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // Gives the receiving app read access to this one content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if ("mail".equals(mode)) {
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, scanImageToPDF.getOutFileName());
                // Same choice as ShareUtils.mailMultiple: a Gmail activity when one is installed,
                // otherwise the system resolves the intent.
                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
                ResolveInfo mailApp = null;
                for (ResolveInfo resInfo : resInfoList) {
                    // The loop keeps going after a match, so the last matching activity wins: a
                    // package ending in ".gm" or an activity name containing "gmail".
                    if (resInfo.activityInfo.packageName.endsWith(".gm") || resInfo.activityInfo.name.toLowerCase().contains("gmail")) {
                        mailApp = resInfo;
                    }
                }
                if (mailApp != null) {
                    shareIntent.setClassName(mailApp.activityInfo.packageName, mailApp.activityInfo.name);
                }
                // If no app handles the intent, startActivity throws, and the catch below only
                // logs it.
                activity.startActivity(shareIntent);
            } else {
                // Every other mode lets the user pick the target app from a chooser.
                activity.startActivity(Intent.createChooser(shareIntent, "Share PDF File"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
