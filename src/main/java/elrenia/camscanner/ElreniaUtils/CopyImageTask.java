/*
 * Copies a list of image files into an output folder as JPEG-named files and registers each copy
 * with the MediaStore image table, off the UI thread. onPreExecute shows a non-cancelable progress
 * dialog, doInBackground copies the files in list order and reports the index, onProgressUpdate
 * moves the bar, and onPostExecute dismisses the dialog and shows one toast for the whole batch.
 * The saveFailed flag is set in the background loop and read on the UI thread once the loop has
 * finished.
 */
package elrenia.camscanner.ElreniaUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CopyImageTask extends AsyncTask<Void, String, Void> {

    @SuppressLint("StaticFieldLeak")
    private Activity activity;
    private ArrayList<File> selectedImages = new ArrayList<>();
    private File outputPath;
    private ProgressDialog progressDialog;

    private ArrayList<String> pathArrayList;
    private boolean saveFailed;

    public CopyImageTask(Activity activity, ArrayList<String> pathArrayList, File outputPath) {
        this.activity = activity;
        this.pathArrayList = pathArrayList;
        this.outputPath = outputPath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Saving...");
        progressDialog.setIndeterminate(false);
        // A horizontal bar with a maximum is used only for more than one path. A single file gets
        // the default spinner and no progress updates.
        if (pathArrayList.size() > 1) {
            progressDialog.setMax(pathArrayList.size());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(Integer.parseInt(values[0]));
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (int i = 0; i < pathArrayList.size(); i++) {
            if (pathArrayList.size() > 1) {
                // The index is published before the copy, so for 3 files the bar shows 0, 1, 2 and
                // never reaches its maximum of 3 before it is dismissed.
                publishProgress("" + i);
            }
            selectedImages.add(new File(pathArrayList.get(i)));
            try {
                // The loop index is appended straight after the timestamp, so copies made within
                // one run differ even when the timestamp repeats. selectedImages.get(i) works
                // because one file is added on every pass, before this line.
                copyFile(selectedImages.get(i), new File(outputPath + "/File " + DateTimeUtils.getTimeStamp() + i + ".jpg"));
            } catch (Exception ex) {
                // A failed copy is told in onPostExecute; the remaining paths are still copied.
                ex.printStackTrace();
                // Stays true once set, so a single failure out of many makes the final toast
                // report failure.
                saveFailed = true;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void voids) {
        super.onPostExecute(voids);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(activity, saveFailed ? "Save Failed!" : "Save Successfully!", Toast.LENGTH_SHORT).show();
    }

    private void copyFile(File sourceFile, File destFile) throws IOException {
        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(destFile)) {
            // Copies in 1 KB chunks. read returns -1 at end of file, which ends the loop.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        // Runs only after try-with-resources has closed both streams. A copy that throws is never
        // added to the gallery.
        addImageToGallery(destFile.getPath());
    }

    private void addImageToGallery(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The copy is recorded by its file path in the DATA column, with the current time as its
        // capture time.
        values.put(MediaStore.MediaColumns.DATA, path);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
