/*
 * Prepares every input image for the scanner view on a worker thread. For each image it resizes
 * it, writes a temporary JPEG copy for "gallery" input, records the width and height, and finds
 * crop corners. Corners come from TensorFlowDetection's output through SmartCropper.getHedPoints,
 * from SmartCropper.scan when that output is null, or from the image bounds when neither finds
 * any. A horizontal progress dialog tracks the loop, and on the main thread the task dismisses it
 * and passes the four parallel lists to OnPathLoadedInterface.
 */
package elrenia.camscanner.ElreniaActivity.ScannerViewPack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import me.pqpo.smartcropperlib.SmartCropper;

import elrenia.camscanner.TensorFlowDetection;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.BitmapUtils;
import elrenia.camscanner.ElreniaUtils.ImageUtil;

public class LoadingBitmapTaskAsync extends AsyncTask<Void, String, Void> {
    @SuppressLint("StaticFieldLeak")
    private Activity activity;
    /**
     * Paths handed to the caller: temp copies for gallery input, the input paths otherwise.
     */
    private ArrayList<String> newPathList = new ArrayList();
    private OnPathLoadedInterface onPathLoadedInterface;
    private ProgressDialog progressDialog;
    private ArrayList<String> pathArrayList;
    /**
     * This list and the size and crop-string lists grow together, one entry per image that loads
     * without error, so index i describes the same image in each.
     */
    private ArrayList<Point[]> pointsArrayList = new ArrayList();
    private ArrayList<String> originalCropPointArray = new ArrayList();
    private ArrayList<int[]> sizeArrayList = new ArrayList();
    private TensorFlowDetection tensorFlowInference;
    private String inputType;

    /**
     * The three AsyncTask hooks only forward: work runs in processImages on a worker thread, while
     * progress and delivery run on the main thread.
     */
    @Override
    protected Void doInBackground(Void... params) {
        return processImages(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverResult(result);
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        updateProgress(progress);
    }

    public LoadingBitmapTaskAsync(Activity activity, ArrayList<String> pathArrayList, String inputType, OnPathLoadedInterface onPathLoadedInterface) {
        this.activity = activity;
        this.pathArrayList = pathArrayList;
        this.inputType = inputType;
        this.onPathLoadedInterface = onPathLoadedInterface;
        // The detector is built here, on the caller's thread, before the task starts.
        tensorFlowInference = new TensorFlowDetection(activity);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage("Processing...");
        this.progressDialog.setIndeterminate(false);
        // Progress values are 0-based indexes, so with 3 images the bar shows 0, 1, 2 and never
        // reaches its max of 3.
        this.progressDialog.setMax(this.pathArrayList.size());
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        this.newPathList.clear();
        this.pointsArrayList.clear();
        this.sizeArrayList.clear();
        originalCropPointArray.clear();
    }

    protected Void processImages(Void... params) {
        for (int i = 0; i < this.pathArrayList.size(); i++) {
            try {
                // The index is published before the image is processed, so the bar counts images
                // already finished.
                publishProgress(i + "");
                final Bitmap bitmap = BitmapUtils.resizeBitmap(pathArrayList.get(i), this.activity);
                if (this.inputType.equals("gallery")) {

                    File file = file(i);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    if (!bitmap.isRecycled()) {
                        ImageUtil.compressNative(bitmap, 100, file.getAbsolutePath(), fileOutputStream);
                    }
                    this.newPathList.add(file.getAbsolutePath());
                } else {
                    this.newPathList.add(this.pathArrayList.get(i));
                }

                // These are the resized bitmap's dimensions, which the crop points are measured
                // against.
                this.sizeArrayList.add(new int[]{bitmap.getWidth(), bitmap.getHeight()});
                tensorFlowInference.getFloatArray(bitmap, new TensorFlowDetection.TensorFlowInference() {
                    @Override
                    public void floatArray(float[] floats) {

                        Point[] points;
                        // A null detector result falls back to SmartCropper's own edge scan.
                        if (floats == null) {
                            points = SmartCropper.scan(bitmap);
                        } else {
                            points = SmartCropper.getHedPoints(floats, bitmap.getWidth(), bitmap.getHeight());
                        }
                        // No edges found: crop to the whole image
                        if (points == null) {
                            pointsArrayList.add(getFullImgCropPoints(bitmap.getWidth(), bitmap.getHeight()));
                        } else {
                            pointsArrayList.add(points);
                        }


                    }
                });
                // Reads the last entry at once, so the callback above must already have added this
                // image's points. One entry per loaded image keeps the lists aligned.
                originalCropPointArray.add(Arrays.toString(pointsArrayList.get(pointsArrayList.size() - 1)));
                // The pixels are freed once size, temp copy and corners are taken, since nothing
                // later reads the bitmap.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Throwable th) {
                // An image that fails to load is left out; the rest still load.
                th.printStackTrace();
            }
        }
        return null;
    }

    protected void updateProgress(String... progress) {
        this.progressDialog.setIndeterminate(false);
        // The string published by processImages is parsed back to the index.
        this.progressDialog.setProgress(Integer.parseInt(progress[0]));
    }

    /**
     * Dismisses the dialog first, then hands over the lists themselves as the result.
     */
    protected void deliverResult(Void result) {
        super.onPostExecute(result);
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        onPathLoadedInterface.onBitmapLoaded(newPathList, this.pointsArrayList, this.sizeArrayList, originalCropPointArray);
    }

    public Bitmap getBitmap(String path) {
        // Decodes the file at full size, without the resizing used in processImages.
        return BitmapFactory.decodeFile(path);
    }

    public File file(int i) {
        Date date = new Date();
        // The name joins Const.fileName, the index and a timestamp with day before month on a
        // 12-hour clock; the index keeps names apart for images handled in the same second.
        return new File(AppUtility.getOutputMediaFile(Const.FOLDERS.TEMP_PATH, Const.fileName + i + new SimpleDateFormat("yyyy-dd-MM hh.mm.ss").format(date) + ".jpg").getAbsolutePath());
    }

    /**
     * Corners run clockwise from top-left and use the full width and height, so an 800x600 bitmap
     * gives (0,0), (800,0), (800,600), (0,600).
     */
    public Point[] getFullImgCropPoints(int bitmapWidth, int bitmapHeight) {
        return new Point[]{new Point(0, 0), new Point(bitmapWidth, 0), new Point(bitmapWidth, bitmapHeight), new Point(0, bitmapHeight)};
    }
}
