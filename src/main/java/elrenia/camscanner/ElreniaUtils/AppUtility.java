package elrenia.camscanner.ElreniaUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import elrenia.camscanner.ElreniaMain.Const;

public class AppUtility {

    public static void freeMemory() {
        System.gc();
    }

    /**
     * The file name in dir, which is created when missing. Null when dir cannot be created.
     */
    public static File getOutputMediaFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        return new File(folder, name);
    }

    /**
     * True when path lies in the app's own data directory, or cannot be resolved.
     */
    public static boolean isInAppDataDir(Context context, String path) {
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        try (FileChannel in = new FileInputStream(src).getChannel();
             FileChannel out = new FileOutputStream(dst).getChannel()) {
            in.transferTo(0, in.size(), out);
        }
    }

    /**
     * Copies src to dst and returns the copy's bare file name, or null when the copy fails.
     */
    public static String copyFile_(File src, File dst) {
        try {
            copyFile(src, dst);
            return dst.getName();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * "File<ts>.jpg" gives "File<ts>_thumb.jpg".
     */
    public static String getThumbFile(String name) {
        int dot = name.lastIndexOf('.');
        return (dot < 0 ? name : name.substring(0, dot)) + "_thumb.jpg";
    }

    /**
     * Writes the bitmap as a JPEG over the file at path.
     */
    public static boolean saveImage(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves the signed page as CROP_IMAGE_PATH/signName and its thumbnail as
     * TEMP_PATH/getThumbFile(name). Returns the signed page's path, or null when it was not saved.
     */
    public static String saveImageTemp(Context context, Bitmap bitmap, String signName, String name) {
        File signFile = getOutputMediaFile(Const.FOLDERS.CROP_IMAGE_PATH, signName);
        File thumbFile = getOutputMediaFile(Const.FOLDERS.TEMP_PATH, getThumbFile(name));
        if (signFile == null || thumbFile == null || !saveImage(bitmap, signFile.getAbsolutePath())) {
            return null;
        }
        // The thumbnail fits in a square of the screen's width / 1.2, as BitmapUtils.thumbBitmap
        // makes them.
        float maxResolution = context.getResources().getDisplayMetrics().widthPixels / 1.2f;
        float ratio = Math.min(1f, Math.min(maxResolution / bitmap.getWidth(), maxResolution / bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
                Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
        saveImage(thumb, thumbFile.getAbsolutePath());
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return signFile.getAbsolutePath();
    }

    public static void askAlertDialog(Activity activity, String title, String message,
                                      DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Yes", yes)
                .setNegativeButton("No", no)
                .show();
    }
}
