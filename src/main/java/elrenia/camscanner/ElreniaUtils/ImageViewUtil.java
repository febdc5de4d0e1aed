/*
 * Loads a downsampled bitmap for an image Uri. It first resolves the Uri to a file path through
 * the media store and reads only the image bounds, then decodes again with a power-of-two sample
 * size.
 */
package elrenia.camscanner.ElreniaUtils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import elrenia.camscanner.ElreniaMain.App;

public class ImageViewUtil {

    // decode a downsampled bitmap from the file behind a Uri
    public static Bitmap urlToBitmap(Uri uri, float reqWidth, float reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getPath(uri), options);
        // The requested size arrives as floats and is truncated here; getPath runs its query again
        // for the second decode.
        options.inSampleSize = calculateInSampleSize(options, (int) reqWidth, (int) reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(getPath(uri), options);

    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles while both halved sides still reach the request. For example, 4000x3000 with
            // a 1000x1000 request: the halves 2000 and 1500 pass at 1, so the size becomes 2; then
            // 750 fails, giving 2 and a 2000x1500 decode.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Reads the media store DATA column; when the query gives no cursor, the Uri's own path is
     * returned instead, and when it gives no row, null.
     */
    public static String getPath(Uri uri) {
        if (uri == null) return null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = App.getContext().getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return uri.getPath();
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.moveToFirst() ? cursor.getString(column_index) : null;
        } finally {
            cursor.close();
        }
    }
}
