/*
 * Holds app-wide constants: file-name prefixes, a shared Glide RequestOptions, delete-alert texts,
 * storage folder paths and a date helper. FOLDERS builds each public path by joining the public
 * Pictures directory with the hidden .DocScanner tree and its subfolders.
 */
package elrenia.camscanner.ElreniaMain;

import android.os.Environment;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;

import elrenia.camscanner.R;

public final class Const {
    public static String originPath = "origin_";
    public static String signPath = "Sign_";
    public static final boolean DEBUG = true;
    public static int rateCnt = 3;
    public static String fileName = "File";
    public static String EditPath = "path";
    /**
     * One options object reused for album images: caches every variant on disk and shows
     * empty_place while loading.
     */
    public static RequestOptions albumoption = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.empty_place);

    public static final String DELETE_ALERT_TITLE = "Delete";
    public static final String DELETE_ALERT_MESSAGE = "It won't be recovered once deleted. Confirm to delete?";

    public static final class FOLDERS {
        /**
         * Dot-prefixed names such as .DocScanner mark hidden directories on Unix-like file
         * systems.
         */
        public static final String ROOT = File.separator + ".DocScanner";
        private static final String CROP = ROOT + File.separator + "CroppedImages";
        private static final String THUMB_ROOT = ROOT + File.separator + ".filterThumb";
        private static final String ORIGINAL_ROOT = ROOT + File.separator + ".original";
        private static final String TEMP_ROOT = ROOT + File.separator + ".temp";

        /**
         * Resolved once, when FOLDERS is first loaded, so every path built from it stays fixed for
         * the process.
         */
        private static final String SD_CARD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        public static final String PATH = SD_CARD_PATH + ROOT;
        public static final String CROP_IMAGE_PATH = SD_CARD_PATH + CROP;
        public static final String FILTER_THUMB_PATH = SD_CARD_PATH + THUMB_ROOT;
        public static final String ORIGINAL_ROOT_PATH = SD_CARD_PATH + ORIGINAL_ROOT;
        public static final String TEMP_PATH = SD_CARD_PATH + TEMP_ROOT;
    }

    /**
     * Uses calendar arithmetic, so month and year boundaries roll over and negative days move
     * backwards; the Date passed in is left unchanged.
     */
    public static Date addDays(Date date, int days) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(GregorianCalendar.DATE, days);
        return cal.getTime();
    }

    public static final class NotificationConst {
        public static final String DELETE_DOCUMENT = "DELETE_DOCUMENT";
    }
}
