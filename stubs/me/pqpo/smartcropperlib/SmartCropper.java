// Stand-in for SmartCropper (me.pqpo.smartcropperlib), the document edge-detection and crop library.
// Only the members the app calls. Edge detection is not available here, so scan and getHedPoints
// give the whole image's corners; crop does a real perspective crop with Matrix.setPolyToPoly.
package me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

public class SmartCropper {

    /** The document's corners in bitmap pixels: leftTop, rightTop, rightBottom, leftBottom. */
    public static Point[] scan(Bitmap srcBmp) {
        return fullImagePoints(srcBmp.getWidth(), srcBmp.getHeight());
    }

    /** Corners from an edge model's output for a width x height bitmap; same order as scan. */
    public static Point[] getHedPoints(float[] hedOutput, int width, int height) {
        return fullImagePoints(width, height);
    }

    /**
     * Maps the quadrilateral (leftTop, rightTop, rightBottom, leftBottom) onto an upright
     * rectangle as wide as its longer top/bottom side and as high as its longer left/right side.
     */
    public static Bitmap crop(Bitmap srcBmp, Point[] cropPoints) {
        Point lt = cropPoints[0], rt = cropPoints[1], rb = cropPoints[2], lb = cropPoints[3];
        int width = (int) Math.round(Math.max(length(lt, rt), length(lb, rb)));
        int height = (int) Math.round(Math.max(length(lt, lb), length(rt, rb)));
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("crop points enclose no area");
        }
        float[] src = {lt.x, lt.y, rt.x, rt.y, rb.x, rb.y, lb.x, lb.y};
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(srcBmp, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return out;
    }

    private static double length(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    private static Point[] fullImagePoints(int width, int height) {
        return new Point[]{new Point(0, 0), new Point(width, 0), new Point(width, height), new Point(0, height)};
    }
}
