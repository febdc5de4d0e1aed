package elrenia.camscanner.ElreniaSignature;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a file. Callers pass the whole output path to setDirectoryName, and that
 * path is the file written; the file name alone is used only when no path was given, in the
 * app's files folder. The parent folder must already exist.
 */
public class ImageSaver {
    private Context context;
    private String directoryName;
    private String fileName;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public void save(Bitmap bitmap) {
        write(bitmap, Bitmap.CompressFormat.PNG);
    }

    public void saveJpeg(Bitmap bitmap) {
        write(bitmap, Bitmap.CompressFormat.JPEG);
    }

    private void write(Bitmap bitmap, Bitmap.CompressFormat format) {
        File file = directoryName != null ? new File(directoryName) : new File(context.getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            Log.e("ImageSaver", "save: " + e.getMessage());
        }
    }
}
