/*
 * Builds the current local time as a string with dots as separators, to the second, so calls
 * within the same second return equal strings.
 */
package elrenia.camscanner.ElreniaUtils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {


    /**
     * Order is year, day, month, then 24-hour time.
     */
    public static String getTimeStamp() {
        Date date = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat s = new SimpleDateFormat("yyyy-dd-MM HH.mm.ss");
        return s.format(date);
    }

}
