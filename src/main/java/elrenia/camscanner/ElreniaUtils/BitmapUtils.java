/*
 * Static helpers that load, scale, rotate, recolor and flatten Android bitmaps, plus one that
 * rotates four corner points into text. Most size paths share one rule: both sides are capped at
 * 3264 px, or at twice the screen width on API 23 and below, and the aspect ratio is kept. The
 * bitmap-based resizers compute that ratio and hand the scaling to transform. The path-based ones
 * decode twice (bounds first, then subsampled through SignatureUtils.calculateInSampleSize) and
 * redraw into an exact-size bitmap; one then rotates by EXIF, the other writes a JPEG. No state is
 * kept between calls, and an Activity is used only for its display metrics.
 */
package elrenia.camscanner.ElreniaUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaSignature.SignatureUtils;

public class BitmapUtils {
    /**
     * Turns four corner points a quarter turn and returns them as text, ordered top-left,
     * top-right, bottom-right, bottom-left. With mRotation true each (x, y) becomes (y, w - x), so
     * w = 100 maps (10, 20) to (20, 90); otherwise it becomes (h - y, x). The corners are
     * reordered as well: input 2 lands top-left when the flag is true, input 4 when it is false.
     * Exactly four entries are read.
     */
    public static String customRotatePoint(Point[] pointArray, int h, int w, boolean mRotation) {
        final Point[] pointA = new Point[4];
        Point topLeft, topRight, bottomLeft, bottomRight;
        final Point p1 = pointArray[0];
        final Point p2 = pointArray[1];
        final Point p3 = pointArray[2];
        final Point p4 = pointArray[3];
        if (mRotation) {
            topLeft = new Point(p2.y, w - p2.x);
            topRight = new Point(p3.y, w - p3.x);
            bottomLeft = new Point(p1.y, w - p1.x);
            bottomRight = new Point(p4.y, w - p4.x);
        } else {
            topLeft = new Point(h - p4.y, p4.x);
            topRight = new Point(h - p1.y, p1.x);
            bottomLeft = new Point(h - p3.y, p3.x);
            bottomRight = new Point(h - p2.y, p2.x);
        }
        pointA[0] = new Point(topLeft);
        pointA[1] = new Point(topRight);
        pointA[2] = new Point(bottomRight);
        pointA[3] = new Point(bottomLeft);
        return Arrays.toString(pointA);
    }


    /**
     * Scales by a single factor, taken from the height for portrait sources and from the width
     * otherwise, so only one target side counts. A 3000 x 4000 source with newHeight 2000 gets 0.5
     * and comes out 1500 x 2000, whatever newWidth is.
     */
    public static Bitmap transform(Bitmap source, float newWidth, float newHeight) {
        float origWidth = 0;
        float origHeight = 0;
        float scaleW = 0;
        float scaleH = 0;
        origWidth = source.getWidth();
        origHeight = source.getHeight();
        if (origWidth < origHeight) {
            scaleH = newHeight / origHeight;
            scaleW = scaleH;
        } else {
            scaleW = newWidth / origWidth;
            scaleH = scaleW;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);

        Bitmap transformedBitmap = Bitmap.createBitmap(source, 0, 0, (int) origWidth, (int) origHeight, matrix, true);
        return transformedBitmap;
    }

    /**
     * preRotate turns about the origin, and createBitmap then fits the transformed bounds, so 90
     * or 270 degrees swaps width and height.
     */
    public static Bitmap RotateImageBitmap(@NonNull Bitmap source, float angle) {
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        matrix.preRotate(angle);

        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

    /**
     * Returns the very same object when both sides are within the cap. Example: 6528 x 4896 with
     * cap 3264 gives ratios 0.5 and about 0.667; the smaller one, 0.5, wins, so transform yields
     * 3264 x 2448.
     */
    public static Bitmap resizeBitmap(Bitmap source, Activity activity) {
        int maxResolution = 3264;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            maxResolution = 2 * displaymetrics.widthPixels;
        }
        int width = source.getWidth();
        int height = source.getHeight();

        float ratio = 1f;
        if (width > maxResolution || height > maxResolution) {
            float widthRatio = (float) maxResolution / width;
            float heightRatio = (float) maxResolution / height;
            ratio = Math.min(widthRatio, heightRatio);
        } else {
            return source;
        }

        float newWidth = width * ratio;
        float newHeight = height * ratio;
        return transform(source, newWidth, newHeight);
    }

    /**
     * The cap here is always twice the screen width, whatever the API level, so a 1080 px screen
     * gives 2160.
     */
    public static Bitmap scaleBitmap(Bitmap source, Activity activity) {
        int maxResolution;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        maxResolution = 2 * displaymetrics.widthPixels;
        int width = source.getWidth();
        int height = source.getHeight();

        float ratio = 1f;
        if (width > maxResolution || height > maxResolution) {
            float widthRatio = (float) maxResolution / width;
            float heightRatio = (float) maxResolution / height;
            ratio = Math.min(widthRatio, heightRatio);
        } else {
            return source;
        }

        float newWidth = width * ratio;
        float newHeight = height * ratio;
        return transform(source, newWidth, newHeight);
    }

    /**
     * Gives the size the capped resize would produce without touching pixels. Fractions are
     * truncated, so 6600 x 5000 under a 3264 cap gets height 2472 from 2472.7.
     */
    public static Point newSize(int width, int height , Activity  activity){
        int maxResolution = 3264;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            maxResolution = 2 * displaymetrics.widthPixels;
        }
        float ratio = 1f;
        if (width > maxResolution || height > maxResolution) {
            float widthRatio = (float) maxResolution / width;
            float heightRatio = (float) maxResolution / height;
            ratio = Math.min(widthRatio, heightRatio);
        } else {
            return new Point(width,height);
        }

        float newWidth = width * ratio;
        float newHeight = height * ratio;

        return new Point((int)newWidth, (int)newHeight);
    }

    /**
     * Fits the image into a square whose side is the screen width / 1.2, which is 900 on a 1080 px
     * screen, so 3000 x 4000 gets ratio 0.225 and becomes 675 x 900. The source is returned
     * untouched only when the ratio exceeds 1 on both sides; an exact fit still goes through
     * transform.
     */
    public static Bitmap thumbBitmap(Bitmap source, Activity activity) {
        float width = source.getWidth();
        float height = source.getHeight();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float maxResolution = displaymetrics.widthPixels / 1.2f;
        float ratio = Math.min(maxResolution / width, maxResolution / height);
        float newWidth = width * ratio;
        float newHeight = ratio * height;
        // Already smaller than the thumbnail size
        if (width < newWidth && height < newHeight) {
            return source;
        }
        Bitmap scaledBitmap = transform(source, (int) newWidth, (int) newHeight);
        // Once a new bitmap exists the input is recycled, so callers must not use it afterwards.
        // The identity check keeps the result alive when transform returns the same object.
        if (scaledBitmap != source) {
            source.recycle();
        }
        return scaledBitmap;
    }

    /**
     * decodeFile yields null when the file is missing or cannot be decoded, and it decodes at full
     * resolution.
     */
    public static Bitmap getBitmap(String imagePath) {
        return BitmapFactory.decodeFile(imagePath);
    }

    public static String calculateFileSize(String imagePath) {
        // Get length of file in bytes
        long fileSizeInBytes = new File(imagePath).length();
        // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
        long fileSizeInKB = fileSizeInBytes / 1024;
        // Convert the KB to MegaBytes (1 MB = 1024 KBytes)
        float fileSizeInMB = fileSizeInKB / 1024f;
        // KB is truncated before dividing: 1,572,864 bytes gives 1536 KB and "1.5", while 1023
        // bytes, or a missing file (length 0), gives "0.0".
        return Float.toString(fileSizeInMB);
    }

    /**
     * Rotates by the EXIF tag, then applies resizeBitmap's cap to the rotated copy.
     */
    public static Bitmap rotateByExif(String imgPath, Bitmap bitmap, Activity activity) {
        Matrix matrix = new Matrix();
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(imgPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // EXIF values 6, 3 and 8 need 90, 180 and 270 degrees; 1 is upright. Any other value,
            // or a failed EXIF read, leaves the matrix unrotated, so the bitmap is only resized.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.preRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.preRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.preRotate(270);
            } else if (orientation == ExifInterface.ORIENTATION_NORMAL) {
                matrix.preRotate(0);
            }
            Log.d("rotateByExif", "rotateByExif: " + imgPath + " --- " + orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap sourceBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBitmap(sourceBitmap, activity);
    }

    /**
     * Flattens the pixels tile by tile. (int) Math.sqrt(10) is 3, so the nine tiles of a 3 x 3
     * grid are appended one row of tiles at a time, each in its own row order, which is not the
     * plain row order of the whole image. For sides not divisible by 3, the last rows or columns
     * are skipped; width 100 gives 33-wide tiles covering 99 columns, and the unused tail of the
     * array stays zero.
     */
    public static byte[] getBitmapBytes(Bitmap myBitmap) {
        byte[] mBytes = new byte[myBitmap.getRowBytes() * myBitmap.getHeight()];

        // Number of chunks per row and per column
        int chunkNumbers = (int) Math.sqrt(10);

        // Height and width of each chunk
        int chunkHeight = myBitmap.getHeight() / chunkNumbers;
        int chunkWidth = myBitmap.getWidth() / chunkNumbers;

        // Y coordinate of the current chunk
        int yIndex = 0;

        // position in the output array
        int addressCounter = 0;

        // cut the bitmap horizontally
        for (int i = 0; i < chunkNumbers; i++) {

            // X coordinate of the current chunk
            int xIndex = 0;

            // cut the bitmap vertically
            for (int j = 0; j < chunkNumbers; j++) {

                // current chunk of bitmap
                Bitmap currentBitmapChunk = Bitmap.createBitmap(myBitmap, xIndex, yIndex, chunkWidth, chunkHeight);

                // convert bitmap chunk to byte array
                byte[] mBytes_imageData = getBytesFromBitmapChunk(currentBitmapChunk);

                // Adding each byte to the buffer
                System.arraycopy(mBytes_imageData, 0, mBytes, addressCounter, mBytes_imageData.length);
                addressCounter = addressCounter + mBytes_imageData.length;

                xIndex = xIndex + chunkWidth;

                // free up some memory
                currentBitmapChunk.recycle();
            }

            yIndex = yIndex + chunkHeight;

        }

        return mBytes;
    }

    /**
     * ByteBuffer.allocate gives a heap buffer, which is what lets array() return its bytes. The
     * buffer is sized at rowBytes times height, the amount copyPixelsToBuffer writes.
     */
    private static byte[] getBytesFromBitmapChunk(Bitmap bitmap) {
        // calculate how many bytes our image consists of
        int bytes = bitmap.getRowBytes() * bitmap.getHeight();

        ByteBuffer byteBufferz = ByteBuffer.allocate(bytes);
        bitmap.copyPixelsToBuffer(byteBufferz);
        ((Buffer) byteBufferz).rewind();

        return byteBufferz.array(); // Returns our tile byte array
    }

    /**
     * Multiplies red, green and blue by brightness, then adds contrast as an offset on the 0-255
     * scale; alpha is kept. With brightness 1.2 and contrast 10, a red of 100 becomes 130, and
     * results above 255 are clamped. The result is a new bitmap; the source is left unchanged.
     */
    public static Bitmap changeBitmapBrightness(Bitmap sourceBitmap, float brightness, float contrast) {
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        brightness, 0, 0, 0, contrast,
                        0, brightness, 0, 0, contrast,
                        0, 0, brightness, 0, contrast,
                        0, 0, 0, 1, 0
                });

        Bitmap ret = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        return ret;
    }

    /**
     * Uses exactly the same matrix as changeBitmapBrightness.
     */
    public static Bitmap changeBitmapContrast(Bitmap sourceBitmap, float brightness, float contrast) {
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        brightness, 0, 0, 0, contrast,
                        0, brightness, 0, 0, contrast,
                        0, 0, brightness, 0, contrast,
                        0, 0, 0, 1, 0
                });

        Bitmap ret = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        return ret;
    }

    /**
     * Fits the image inside MAX_WIDTH x MAX_HEIGHT and also enlarges smaller images; 4000 x 3000
     * into 1000 x 1000 gets 0.25 and becomes 1000 x 750.
     */
    public static Bitmap resizeImage(Bitmap userImage, int MAX_WIDTH, int MAX_HEIGHT) {
        float widthMultiplier = (float) MAX_WIDTH / userImage.getWidth();
        float heightMultiplier = (float) MAX_HEIGHT / userImage.getHeight();
        float multiplier = Math.min(widthMultiplier, heightMultiplier);

        int resizeWidth = (int) (userImage.getWidth() * multiplier);
        int resizeHeight = (int) (userImage.getHeight() * multiplier);

        return Bitmap.createScaledBitmap(userImage, resizeWidth, resizeHeight, true);
    }

    /**
     * Reads only the file's dimensions, then decodes it subsampled. The result is redrawn at
     * exactly scaledWidth x scaledHeight and rotated by EXIF.
     */
    public static Bitmap resizeBitmap(String path, Activity activity) {
        int maxResolution = 3264;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this returns null and only fills outWidth and outHeight.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            maxResolution = 2 * displaymetrics.widthPixels;
        }
        int scaledHeight = height;
        int scaledWidth = width;
        if (width > maxResolution || height > maxResolution) {
            float widthRatio = (float) maxResolution / width;
            float heightRatio = (float) maxResolution / height;
            float ratio = Math.min(widthRatio, heightRatio);
            scaledWidth = (int) (width * ratio);
            scaledHeight = (int) (height * ratio);
        }

        // Calculate inSampleSize
        options.inSampleSize = SignatureUtils.calculateInSampleSize(options, scaledWidth, scaledHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPurgeable = true; //Tell to gc that whether it needs free memory, the Bitmap can be cleared
        options.inInputShareable = true; //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
        options.inTempStorage = new byte[16 * 1024];
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }


         /* A large image will be resized with the method above. That being done, first generate a resizedBitmap with
            the size more close to the one that will be cropped. That means don't worry generate a resizedBitmap with the
            same, greater or half of the size.
         */
        Bitmap resizedBitmap;

        try {
            // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha; a second
            // OutOfMemoryError is not caught.
            resizedBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            resizedBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.RGB_565);

        }

        // After the second decode, outWidth and outHeight hold the subsampled size. So if a sample
        // size of 2 decodes a 6528 x 4896 file to 3264 x 2448, the ratio is 1 for a 3264 x 2448
        // target.
        float ratioX = scaledWidth / (float) options.outWidth;
        float ratioY = scaledHeight / (float) options.outHeight;
        float middleX = scaledWidth / 2.0f;
        float middleY = scaledHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(resizedBitmap);

        canvas.setMatrix(scaleMatrix);

        // Centring the bitmap on the same point the scale pivots on makes it fill the target. Its
        // pixels are now copied, so it is recycled.
        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2.0f, middleY - bitmap.getHeight() / 2.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
        bitmap.recycle();

        Matrix matrix = new Matrix();
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
            // Only 90, 180 and 270 rotate; any other tag, or a failed read, leaves the bitmap
            // unrotated.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("eeaf", "resizeBitmap: " + orientation);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), matrix, true);

    }
    /**
     * Shrinks the image the same way as resizeBitmap(String, Activity) but without EXIF rotation.
     * It writes a timestamped JPEG under Const.FOLDERS.ORIGINAL_ROOT_PATH and returns that file's
     * absolute path.
     */
    public static String compressImage(String path, Activity activity) {

        int maxResolution = 3264;
        BitmapFactory.Options imgoption = new BitmapFactory.Options();
        imgoption.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, imgoption);
        int height = imgoption.outHeight;
        int width = imgoption.outWidth;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            maxResolution = 2 * displaymetrics.widthPixels;
        }
        int scaledHeight = height;
        int scaledWidth = width;
        if (width > maxResolution || height > maxResolution) {
            float widthRatio = (float) maxResolution / width;
            float heightRatio = (float) maxResolution / height;
            float ratio = Math.min(widthRatio, heightRatio);
            scaledWidth = (int) (width * ratio);
            scaledHeight = (int) (height * ratio);
        }

        imgoption.inSampleSize = SignatureUtils.calculateInSampleSize(imgoption, scaledWidth, scaledHeight);

        // Decode bitmap with inSampleSize set
        imgoption.inJustDecodeBounds = false;
        imgoption.inPurgeable = true; //Tell to gc that whether it needs free memory, the Bitmap can be cleared
        imgoption.inInputShareable = true; //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
        imgoption.inTempStorage = new byte[16 * 1024];
        try {
            bitmap = BitmapFactory.decodeFile(path, imgoption);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }


         /* A large image will be resized with the method above. That being done, first generate a resizedBitmap with
            the size more close to the one that will be cropped. That means don't worry generate a resizedBitmap with the
            same, greater or half of the size.
         */
        Bitmap resizedBitmap;

        try {
            resizedBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            resizedBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.RGB_565);

        }

        float ratioX = scaledWidth / (float) imgoption.outWidth;
        float ratioY = scaledHeight / (float) imgoption.outHeight;
        float middleX = scaledWidth / 2.0f;
        float middleY = scaledHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(resizedBitmap);

        canvas.setMatrix(scaleMatrix);

        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2.0f, middleY - bitmap.getHeight() / 2.0f, new Paint(Paint.FILTER_BITMAP_FLAG));

        // The path is returned even if writing fails, because the IOException is only printed.
        File photo=AppUtility.getOutputMediaFile(Const.FOLDERS.ORIGINAL_ROOT_PATH,Const.fileName+ DateTimeUtils.getTimeStamp() + ".jpg");

        try (FileOutputStream fileOutputStream = new FileOutputStream(photo)) {
            // JPEG quality is 100 on API 23 and below, and 80 above.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            } else {
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return photo.getAbsolutePath();

    }
}
