/*
 * Callback receiving the loader's index-aligned lists of paths, crop corners, sizes and corner
 * strings.
 */
package elrenia.camscanner.ElreniaActivity.ScannerViewPack;

import android.graphics.Point;

import java.util.ArrayList;

public interface OnPathLoadedInterface {
    void onBitmapLoaded(ArrayList<String> pathList, ArrayList<Point[]> pointsList, ArrayList<int[]> sizeList,ArrayList<String> originalCropPoints);
}
