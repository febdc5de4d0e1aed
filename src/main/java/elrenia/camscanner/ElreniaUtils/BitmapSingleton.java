package elrenia.camscanner.ElreniaUtils;

import android.graphics.Bitmap;

/**
 * Carries the cropped bitmap from the crop screen to the filter screen. getBitmap is null until a
 * bitmap is set.
 */
public class BitmapSingleton {
    private static BitmapSingleton instance;
    private Bitmap bitmap;

    public static synchronized BitmapSingleton getInstance() {
        if (instance == null) {
            instance = new BitmapSingleton();
        }
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
