// Stand-in for the Open Camera module's net.sourceforge.opencamera.Util.BitmapUtils (not served
// here): the one image helper the app calls.
package net.sourceforge.opencamera.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    /**
     * The decoded file at full size, or null when it is missing or does not decode.
     */
    public static Bitmap getBitmapFromString(String path) {
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
