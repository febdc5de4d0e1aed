/*
 * Turns each NoteGroup into an A4 PDF, one page per note image, in a folder under external
 * storage, on a background thread. onPreExecute shows a non-cancelable progress dialog.
 * doInBackground writes the files and returns "success" or "error", and onPostExecute uses that
 * string to choose between onDownload, which receives the collected paths, and onError. It then
 * dismisses the dialog.
 */
package elrenia.camscanner.ElreniaUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import elrenia.camscanner.ElreniaInterfaces.OnZipCompleteListener;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.db.models.Note;
import elrenia.camscanner.db.models.NoteGroup;

public class CreatePdfTask extends AsyncTask<String, Integer, String> {

    @SuppressLint("StaticFieldLeak")
    private Context context;
    private ArrayList<String> pathArrayList = new ArrayList<>();
    private ArrayList<NoteGroup> noteGroupArrayList;
    private OnZipCompleteListener onZipCompleteListener;
    private ProgressDialog progressDialog;

    public CreatePdfTask(Context context, ArrayList<NoteGroup> noteGroupArrayList, OnZipCompleteListener onZipCompleteListener) {
        this.context = context;
        this.noteGroupArrayList = noteGroupArrayList;
        this.onZipCompleteListener = onZipCompleteListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", "Processing..");
        progressDialog.setCancelable(false);
    }


    @Override
    protected String doInBackground(String... strings) {

        File file = folder();

        if (!file.exists()) {
            // Creates the folder and any missing parents. The result is not checked, and a failure
            // shows up later when the stream is opened.
            file.mkdirs();
        }
        FileOutputStream pdfStream = null;
        try {
            for (int i = 0; i < noteGroupArrayList.size(); i++) {

                // The file is named after the group, so two groups with the same name write the
                // same path. The second overwrites the first, and the path is listed twice.
                String path = file.getAbsolutePath() + "/" + noteGroupArrayList.get(i).name + ".pdf";

                Rectangle documentSize = new Rectangle(PageSize.getRectangle("A4"));
                documentSize.setBackgroundColor(getBaseColor(Color.WHITE));
                // 1-point margins on every side, which is why 2 points are subtracted from the
                // page size below.
                Document document = new Document(documentSize, 1.0f, 1.0f, 1.0f, 1.0f);
                Log.v("stage 2", "Document Created");
                document.setMargins(1.0f, 1.0f, 1.0f, 1.0f);
                Rectangle r = document.getPageSize();

                pdfStream = new FileOutputStream(path);
                PdfWriter.getInstance(document, pdfStream);
                document.open();

                List<Note> notes = noteGroupArrayList.get(i).getNotes();

                for (int j = 0; j < notes.size(); j++) {

                    Image image = Image.getInstance(notes.get(j).getImagePath().getPath());
                    double quality = 30;
                    // 30 × 0.09 = 2.7, which the int cast truncates to compression level 2.
                    quality *= 0.09;

                    image.setCompressionLevel((int) quality);
                    image.setBorder(Image.BOX);
                    image.setBorderWidth(0.0f);

                    // For A4 (595 × 842 points) this gives a 593 × 840 box. scaleToFit keeps the
                    // image's aspect ratio inside it.
                    Float documentWidth = (document.getPageSize().getWidth() - (2.0f));
                    Float documentHeight = (document.getPageSize().getHeight() - (2.0f));

                    image.scaleToFit(documentWidth, documentHeight);

                    // Centres the scaled image. An image scaled to 593 × 400 gets x = (595 − 593)
                    // / 2 = 1 and y = (842 − 400) / 2 = 221.
                    Float x = (r.getWidth() - image.getScaledWidth()) / 2;
                    Float y = (r.getHeight() - image.getScaledHeight()) / 2;

                    image.setAbsolutePosition(x, y);
                    document.add(image);
                    document.newPage();
                }
                document.close();

                // A path is recorded only after its document has been closed, so the list holds
                // finished PDFs only.
                pathArrayList.add(path);

            }
        } catch (Exception e) {
            // Any failure abandons the remaining groups. Paths already collected are not
            // delivered, because onError is called instead. The unfinished PDF's file is let go.
            e.printStackTrace();
            if (pdfStream != null) {
                try {
                    pdfStream.close();
                } catch (IOException ignored) {
                }
            }
            return "error";
        }
        return "success";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        if (s.equals("success")) {
            // The listener is called before the progress dialog is dismissed.
            onZipCompleteListener.onDownload(pathArrayList);
        } else {
            onZipCompleteListener.onError();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private File folder() {
        File sdcard = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        // The folder is Const.FOLDERS.ROOT with "_PDF" appended, placed at the root of external
        // storage.
        return new File(sdcard, Const.FOLDERS.ROOT + "_PDF");
    }

    private BaseColor getBaseColor(int color) {
        // Only red, green and blue are copied, so any alpha is dropped. Color.WHITE becomes (255,
        // 255, 255).
        return new BaseColor(Color.red(color), Color.green(color), Color.blue(color));
    }
}
