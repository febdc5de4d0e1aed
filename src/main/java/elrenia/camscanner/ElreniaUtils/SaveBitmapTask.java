/*
 * Writes one bitmap to a file off the UI thread, optionally writing a thumbnail beside it and
 * first moving srcPath to originPath, then reports the saved path to a listener on the UI thread.
 * The constructor only captures values; doInBackground does all file work and onPostExecute only
 * calls back.
 */
package elrenia.camscanner.ElreniaUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import elrenia.camscanner.ElreniaInterfaces.PhotoSavedListener;

public class SaveBitmapTask extends AsyncTask<Void, Void, Void> {
    @SuppressLint("StaticFieldLeak")
    private Activity activity;
    private Bitmap bitmap;
    private String path;
    /**
     * When true, the bitmap is recycled once it is written, so the caller must not draw it
     * afterwards.
     */
    private boolean recycler;
    private String tempPath;
    private String originPath;
    private String srcPath;

    private PhotoSavedListener callback;

    public SaveBitmapTask(Activity activity,
                          Bitmap bitmap,
                          String path,
                          String tempPath,
                          String srcPath,
                          String originPath,
                          boolean recycler,
                          PhotoSavedListener callback) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.path = path;
        this.tempPath = tempPath;
        this.srcPath = srcPath;
        this.originPath = originPath;
        this.recycler = recycler;
        this.callback = callback;
    }


    @Override
    protected Void doInBackground(Void... params) {
        FileOutputStream fileOutputStream = null;
        try {
            // Both paths are needed for the move: the source is copied to originPath, then
            // deleted. If the copy throws, the catch below is reached before anything else is
            // written.
            if (originPath != null && srcPath != null) {
                AppUtility.copyFile(new File(srcPath), new File(originPath));
                if (new File(srcPath).exists()) {
                    new File(srcPath).delete();
                }
            }

            File imagePath = new File(path);
            // Opening the stream creates or truncates the file at path before the bitmap is
            // checked, so a null or recycled bitmap leaves an empty file there.
            fileOutputStream = new FileOutputStream(imagePath);

            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    ImageUtil.compressNative(bitmap, 100, path, fileOutputStream);
                    if (tempPath != null) {
                        // The thumbnail is derived from the same bitmap, so it has to be written
                        // before the optional recycle below.
                        Bitmap thumbBitmap = BitmapUtils.thumbBitmap(bitmap, activity);
                        try (FileOutputStream fos = new FileOutputStream(new File(tempPath))) {
                            ImageUtil.compressNative(thumbBitmap, 100, tempPath, fos);
                        }
                    }
                    if (recycler) {
                        bitmap.recycle();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;


    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the UI thread whether or not the save succeeded, since errors are only printed;
        // no note group is built here, hence the null.
        if (callback != null) {
            callback.photoSaved(path, null);
            callback.onNoteGroupSaved(null);
        }
    }
}
