package elrenia.camscanner.ElreniaSignature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for the signature screens.
 */
public class SignatureUtils {
    // ink/paper ratio to the local paper brightness: above PAPER the pixel is paper (transparent),
    // below INK it is ink (opaque), in between partly both
    private static final float PAPER = 0.85f;
    private static final float INK = 0.6f;

    /** The decoded file, or null when it does not decode. */
    public static Bitmap getBitmapFromString(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The decoded file at full size (crop rectangles are in its pixels), or null. */
    public static Bitmap getBitmapFromString(String path, Context context) {
        return getBitmapFromString(path);
    }

    /**
     * Writes the bitmap as a PNG named name in the app's files directory and returns that file.
     */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, String name) {
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Takes the ink out of a photo of a signature on paper: each pixel is compared with the
     * brightness of the paper around it, so shadows and uneven light stay paper. Paper becomes
     * transparent, ink opaque. forStorage true keeps the ink's own gray, no lighter than
     * mid-gray (the stored variant); false draws it black (the shown variant). Transparent input
     * counts as white paper, so the shown variant can be run again over a stored file.
     */
    public static Bitmap extractInk(Context context, Bitmap bitmap, boolean forStorage) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] gray = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int alpha = Color.alpha(c);
            int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            gray[i] = (luminance * alpha + 255 * (255 - alpha)) / 255;
        }
        float[] paper = paperBrightness(gray, width, height);
        for (int i = 0; i < pixels.length; i++) {
            float ratio = gray[i] / Math.max(1f, paper[i]);
            float inkiness = Math.max(0f, Math.min(1f, (PAPER - ratio) / (PAPER - INK)));
            int alpha = Math.round(inkiness * 255);
            int shade = forStorage ? Math.min(gray[i], 128) : 0;
            pixels[i] = Color.argb(alpha, shade, shade, shade);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Paper brightness at each pixel: the 90th percentile of each block of the image, raised to
     * the brightest of its neighbours (a block full of ink still finds paper beside it), then
     * blended between block centres.
     */
    private static float[] paperBrightness(int[] gray, int width, int height) {
        int block = Math.max(8, Math.min(width, height) / 12);
        int cols = (width + block - 1) / block;
        int rows = (height + block - 1) / block;
        float[] level = new float[cols * rows];
        int[] histogram = new int[256];
        for (int by = 0; by < rows; by++) {
            for (int bx = 0; bx < cols; bx++) {
                java.util.Arrays.fill(histogram, 0);
                int count = 0;
                for (int y = by * block; y < Math.min(height, (by + 1) * block); y++) {
                    for (int x = bx * block; x < Math.min(width, (bx + 1) * block); x++) {
                        histogram[gray[y * width + x]]++;
                        count++;
                    }
                }
                int wanted = count / 10;
                int value = 255;
                for (int seen = 0; value > 0; value--) {
                    seen += histogram[value];
                    if (seen > wanted) break;
                }
                level[by * cols + bx] = value;
            }
        }
        float[] raised = new float[level.length];
        for (int by = 0; by < rows; by++) {
            for (int bx = 0; bx < cols; bx++) {
                float max = 0;
                for (int y = Math.max(0, by - 1); y <= Math.min(rows - 1, by + 1); y++) {
                    for (int x = Math.max(0, bx - 1); x <= Math.min(cols - 1, bx + 1); x++) {
                        max = Math.max(max, level[y * cols + x]);
                    }
                }
                raised[by * cols + bx] = max;
            }
        }
        float[] paper = new float[gray.length];
        for (int y = 0; y < height; y++) {
            float fy = Math.max(0, Math.min(rows - 1, (y + 0.5f) / block - 0.5f));
            int y0 = (int) fy, y1 = Math.min(rows - 1, y0 + 1);
            float ty = fy - y0;
            for (int x = 0; x < width; x++) {
                float fx = Math.max(0, Math.min(cols - 1, (x + 0.5f) / block - 0.5f));
                int x0 = (int) fx, x1 = Math.min(cols - 1, x0 + 1);
                float tx = fx - x0;
                float top = raised[y0 * cols + x0] * (1 - tx) + raised[y0 * cols + x1] * tx;
                float bottom = raised[y1 * cols + x0] * (1 - tx) + raised[y1 * cols + x1] * tx;
                paper[y * width + x] = top * (1 - ty) + bottom * ty;
            }
        }
        return paper;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The largest power of two that, dividing the image's sides in options, keeps both at least
     * reqWidth by reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
