/*
 * Lets a holder receive named bitmaps and register or unregister the ManagedTarget instances it
 * tracks.
 */
package elrenia.camscanner.ElreniaInterfaces;

import android.graphics.Bitmap;

import elrenia.camscanner.ElreniaUtils.ManagedTarget;

public interface StorageCallback {
    void setBitmap(String name, Bitmap bitmap);

    void addTarget(ManagedTarget target);

    void removeTarget(ManagedTarget target);
}
