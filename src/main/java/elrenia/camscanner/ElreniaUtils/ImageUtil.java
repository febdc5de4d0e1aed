package elrenia.camscanner.ElreniaUtils;

import android.graphics.Bitmap;
import android.os.Build;

import java.io.FileOutputStream;

public class ImageUtil {

    static {
        // Loads once, on first use of the class, before compressBitmap can be called.
        System.loadLibrary("imageprocess");
    }

    /**
     * quality is the JPEG quality; on API 24 and up it is ignored and 80 is used.
     */
    public static void compressNative(Bitmap bitmap, int quality, String filepath, FileOutputStream fileOutputStream) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) { // API 23 and below try the native compressor first
            if (!compressBitmap(bitmap, filepath, quality, true))
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
        } else
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
    }

    private static native boolean compressBitmap(Bitmap bitmapData, String fileNameUtf8, int quality, boolean optimize);


}
