/*
 * Crops a batch of picked images in the background, writing each crop, a thumbnail and a copy of
 * the original, deleting the picked source, and recording the page in the database while a
 * progress dialog is shown. The three lists are read by the same index, so pointArrayList and
 * originalCropPointArray need at least as many entries as originPathArrayList. The first stored
 * page creates a note group when none was given, and each later page is added to the group the
 * previous call returned. The final group goes to the listener on the UI thread.
 */
package elrenia.camscanner.ElreniaUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import me.pqpo.smartcropperlib.SmartCropper;

import elrenia.camscanner.ElreniaInterfaces.PhotoSavedListener;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.NoteGroup;

public class SavingMultipleBitmapTask extends AsyncTask<Void, String, Void> {
    @SuppressLint("StaticFieldLeak")
    private Activity activity;
    private ArrayList<String> originPathArrayList;
    /**
     * Crop corners per image; a null entry means the whole frame is used.
     */
    private ArrayList<Point[]> pointArrayList;
    private ArrayList<String> originalCropPointArray;
    private PhotoSavedListener callback;
    private NoteGroup noteGroup;
    private ProgressDialog progressDialog;
    /**
     * Passed unchanged into each database record.
     */
    private String input_type;

    public SavingMultipleBitmapTask(Activity activity,
                                    NoteGroup noteGroup,
                                    ArrayList<String> originPathArrayList,
                                    ArrayList<Point[]> pointArrayList,
                                    ArrayList<String> originalCropPointArray,
                                    String input_type,
                                    PhotoSavedListener callback) {
        this.activity = activity;
        this.noteGroup = noteGroup;
        this.originPathArrayList = originPathArrayList;
        this.pointArrayList = pointArrayList;
        this.originalCropPointArray = originalCropPointArray;
        this.input_type = input_type;
        this.callback = callback;
    }

    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Processing...");
        progressDialog.setIndeterminate(false);
        // Max is the image count, and the published progress is the index taken before each image,
        // so with 3 images the bar shows 0, 1, 2 of 3 before the dialog closes.
        progressDialog.setMax(originPathArrayList.size());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(Integer.parseInt(progress[0]));
    }


    @Override
    protected Void doInBackground(Void... params) {
        FileOutputStream fileOutputStream = null;
        // A failure on one image ends the whole batch: earlier images stay saved and recorded,
        // later ones are skipped, and onPostExecute still runs.
        try {
            for (int i = 0; i < originPathArrayList.size(); i++) {
                publishProgress("" + i);

                Bitmap bitmap = BitmapUtils.resizeBitmap(originPathArrayList.get(i), activity);
                String timeStamp = DateTimeUtils.getTimeStamp();

                // The thumbnail, crop and original copy of one image share the index and one
                // timestamp; the index keeps names apart even if two images get the same
                // timestamp.
                File tempThumbFile = AppUtility.getOutputMediaFile(Const.FOLDERS.TEMP_PATH, Const.fileName + i + timeStamp + "_thumb.jpg");

                String cropPath = AppUtility.getOutputMediaFile(Const.FOLDERS.CROP_IMAGE_PATH, Const.fileName + i + timeStamp + ".jpg").getAbsolutePath();
                // The originPath prefix marks the copy of the untouched source, which is stored in
                // the crop folder beside the crop.
                File originFile = AppUtility.getOutputMediaFile(Const.FOLDERS.CROP_IMAGE_PATH, Const.originPath + Const.fileName + i + timeStamp + ".jpg");
                AppUtility.copyFile(new File(originPathArrayList.get(i)), originFile);

                File imagePath = new File(cropPath);
                fileOutputStream = new FileOutputStream(imagePath);

                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        Bitmap crop;
                        // Without stored points, newPoint's full-frame quad is passed, so the crop
                        // keeps the whole image.
                        if (pointArrayList.get(i) == null) {
                            crop = SmartCropper.crop(bitmap, newPoint(bitmap));
                        } else {
                            crop = SmartCropper.crop(bitmap, pointArrayList.get(i));
                        }
                        ImageUtil.compressNative(crop, 100, imagePath.getAbsolutePath(), fileOutputStream);
                        // The thumbnail is made from the crop, so it must come before
                        // crop.recycle().
                        Bitmap thumbBitmap = BitmapUtils.thumbBitmap(crop, activity);
                        try (FileOutputStream fos = new FileOutputStream(tempThumbFile)) {
                            ImageUtil.compressNative(thumbBitmap, 100, tempThumbFile.getAbsolutePath(), fos);
                        }
                        crop.recycle();
                    }
                }
                // Each image's stream is closed here; the finally closes the one a failure left open.
                fileOutputStream.close();
                // The source is deleted only after its copy and the crop are written; if an
                // exception stops the loop earlier, it stays.
                if (new File(originPathArrayList.get(i)).exists()) {
                    new File(originPathArrayList.get(i)).delete();
                }
                // Each database call returns the group to use next, which replaces the field;
                // Arrays.toString on a null point entry stores the text null.
                if (noteGroup != null) {
                    noteGroup = DBManager.getInstance().insertNote(noteGroup, imagePath.getName(), input_type, originalCropPointArray.get(i), Arrays.toString(pointArrayList.get(i)));
                } else {
                    noteGroup = DBManager.getInstance().createNoteGroup(imagePath.getName(), originFile.getName(), input_type, originalCropPointArray.get(i), Arrays.toString(pointArrayList.get(i)));
                }
            }
        } catch (FileNotFoundException e) {
            // not reported; the open stream is still closed below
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
        // The dialog is dismissed whether or not every image was saved.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The group is null here only if none was passed in and no image reached the database.
        if (callback != null) {
            callback.photoSaved("path", null);
            callback.onNoteGroupSaved(noteGroup);
        }
    }

    /**
     * Corners in the order top-left, top-right, bottom-right, bottom-left; an 800x600 bitmap gives
     * (0,0), (800,0), (800,600), (0,600).
     */
    public Point[] newPoint(Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        Point[] pointFS = new Point[4];
        pointFS[0] = new Point(0, 0);
        pointFS[1] = new Point(w, 0);
        pointFS[2] = new Point(w, h);
        pointFS[3] = new Point(0, h);
        return pointFS;
    }
}
