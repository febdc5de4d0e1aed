/*
 * Single-element enum that forwards init and clear to ImageManager.i, giving one entry point for
 * manager setup.
 */
package elrenia.camscanner.ElreniaMain;

import android.content.Context;

import elrenia.camscanner.ElreniaInterfaces.Initializer;
import elrenia.camscanner.ElreniaManager.ImageManager;

public enum ManagerInitializer implements Initializer {
    i;

    @Override
    public void init(Context context) {
        ImageManager.i.init(context);
    }

    @Override
    public void clear() {
        ImageManager.i.clear();
    }
}
