package elrenia.camscanner.ElreniaUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.OpenableColumns;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import elrenia.camscanner.ElreniaInterfaces.ExtractImagesListener;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaSignature.SignatureUtils;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.NoteGroup;

/**
 * Turns a PDF of scanned pages into a new document named after the PDF: the largest image drawn
 * on each page becomes one page (crop, origin copy and thumbnail, named like the other save tasks)
 * and one note. Pages that draw no image are skipped. With a password the decrypted copy made by
 * PDFUtils is read, then deleted. The listener hears the result on the main thread; the group is
 * null, and onError is called, when nothing could be read.
 */
public class PdfToImages extends AsyncTask<Void, Void, NoteGroup> {
    @SuppressLint("StaticFieldLeak")
    private Activity activity;
    private String password;
    private String path;
    private Uri uri;
    private ExtractImagesListener listener;
    private ProgressDialog progressDialog;

    public PdfToImages(Activity activity, String password, String path, Uri uri, ExtractImagesListener listener) {
        this.activity = activity;
        this.password = password;
        this.path = path;
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.extractionStarted();
        progressDialog = ProgressDialog.show(activity, "", "Processing..");
        progressDialog.setCancelable(false);
    }

    @Override
    protected NoteGroup doInBackground(Void... params) {
        String source = path;
        String decrypted = null;
        PdfReader reader = null;
        NoteGroup noteGroup = null;
        try {
            if (password != null) {
                // Returns the copy's path, or "error" / an exception message, which name no file
                decrypted = PDFUtils.removeDefPasswordForImages(activity, path, password);
                if (decrypted == null || !new File(decrypted).exists()) {
                    return null;
                }
                source = decrypted;
            }
            // A path that names no readable file falls back to the uri the PDF came with
            if (source != null && new File(source).canRead()) {
                reader = new PdfReader(source);
            } else {
                InputStream in = activity.getContentResolver().openInputStream(uri);
                if (in == null) {
                    return null;
                }
                try {
                    reader = new PdfReader(in);
                } finally {
                    in.close();
                }
            }
            PdfReaderContentParser parser = new PdfReaderContentParser(reader);
            String timeStamp = DateTimeUtils.getTimeStamp();
            for (int i = 1; i <= reader.getNumberOfPages(); i++) {
                byte[] bytes = parser.processContent(i, new PageImageListener()).bytes;
                Bitmap bitmap = bytes == null ? null : decode(bytes);
                if (bitmap == null) {
                    continue;
                }
                // The page index keeps names made within one run apart
                File cropFile = AppUtility.getOutputMediaFile(Const.FOLDERS.CROP_IMAGE_PATH, Const.fileName + i + timeStamp + ".jpg");
                File originFile = AppUtility.getOutputMediaFile(Const.FOLDERS.CROP_IMAGE_PATH, Const.originPath + Const.fileName + i + timeStamp + ".jpg");
                File thumbFile = AppUtility.getOutputMediaFile(Const.FOLDERS.TEMP_PATH, AppUtility.getThumbFile(cropFile.getName()));

                FileOutputStream fileOutputStream = new FileOutputStream(cropFile);
                try {
                    ImageUtil.compressNative(bitmap, 100, cropFile.getAbsolutePath(), fileOutputStream);
                } finally {
                    fileOutputStream.close();
                }
                // The origin copy is what re-editing the page's crop starts from
                AppUtility.copyFile(cropFile, originFile);
                // thumbBitmap recycles the page bitmap once it scales it down, so it comes last
                Bitmap thumbBitmap = BitmapUtils.thumbBitmap(bitmap, activity);
                FileOutputStream fos = new FileOutputStream(thumbFile);
                try {
                    ImageUtil.compressNative(thumbBitmap, 100, thumbFile.getAbsolutePath(), fos);
                } finally {
                    fos.close();
                }

                if (noteGroup == null) {
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    noteGroup = DBManager.getInstance().createNoteGroup(documentName(), dateFormat.format(Calendar.getInstance().getTime()));
                }
                noteGroup = DBManager.getInstance().insertNote(noteGroup, cropFile.getName(), "gallery");
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                reader.close();
            }
            if (decrypted != null && decrypted.equals(source)) {
                new File(decrypted).delete();
            }
        }
        return noteGroup;
    }

    @Override
    protected void onPostExecute(NoteGroup noteGroup) {
        super.onPostExecute(noteGroup);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (noteGroup != null) {
            listener.onSuccess(noteGroup);
        } else {
            listener.onError();
        }
    }

    /**
     * The PDF's file name without its extension, e.g. "/x/Invoice.pdf" gives "Invoice". A content
     * uri's display name comes first: a PDF sent by another app is read from a temp copy.
     */
    private String documentName() {
        String name = displayName();
        if (name == null) {
            name = path != null ? new File(path).getName() : uri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            return "DocScanner " + DateTimeUtils.getTimeStamp();
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private String displayName() {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Decodes the image bytes (JPEG as stored, other kinds as PNG from iText) scaled down to at
     * most 3264 px a side, the cap BitmapUtils.resizeBitmap uses. Null when Android cannot decode
     * them (JBIG2, CCITT).
     */
    private static Bitmap decode(byte[] bytes) {
        int maxResolution = 3264;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        int scaledWidth = width;
        int scaledHeight = height;
        if (width > maxResolution || height > maxResolution) {
            float ratio = Math.min((float) maxResolution / width, (float) maxResolution / height);
            scaledWidth = (int) (width * ratio);
            scaledHeight = (int) (height * ratio);
        }
        options.inSampleSize = SignatureUtils.calculateInSampleSize(options, scaledWidth, scaledHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Keeps the bytes of the image drawn over the largest area of one page.
     */
    private static class PageImageListener implements RenderListener {
        byte[] bytes;
        float area;

        @Override
        public void renderImage(ImageRenderInfo renderInfo) {
            try {
                float imageArea = Math.abs(renderInfo.getArea());
                if (bytes == null || imageArea > area) {
                    byte[] imageBytes = renderInfo.getImage().getImageAsBytes();
                    if (imageBytes != null) {
                        bytes = imageBytes;
                        area = imageArea;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beginTextBlock() {
        }

        @Override
        public void renderText(TextRenderInfo renderInfo) {
        }

        @Override
        public void endTextBlock() {
        }
    }
}
