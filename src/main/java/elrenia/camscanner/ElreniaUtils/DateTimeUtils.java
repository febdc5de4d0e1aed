package elrenia.camscanner.ElreniaUtils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtils {


    /**
     * Order is year, day, month, then 12-hour time without AM/PM.
     */
    public static String getTimeStamp() {
        Date date = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat s = new SimpleDateFormat("yyyy-dd-MM hh.mm.ss");
        return s.format(date);
    }

}
