// Stand-in for SmartCropper (me.pqpo.smartcropperlib), the document edge-detection and crop library.
// Only the members the app calls, written here: scan finds a light page on a darker background
// (grey levels split by Otsu's threshold, corners at the page's extreme pixels along the diagonals);
// getHedPoints gives the whole image's corners, as no edge model feeds it; crop does a real
// perspective crop with Matrix.setPolyToPoly.
package me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

public class SmartCropper {

    /**
     * The document's corners in bitmap pixels: leftTop, rightTop, rightBottom, leftBottom. The
     * page is the pixels lighter than Otsu's threshold of the grey levels; its corners are the page
     * pixels with the smallest x+y, largest x-y, largest x+y and largest y-x. Null when the image
     * is one flat grey, so no page stands out.
     */
    public static Point[] scan(Bitmap srcBmp) {
        int width = srcBmp.getWidth(), height = srcBmp.getHeight();
        int[] pixels = new int[width * height];
        srcBmp.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] histogram = new int[256];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
            histogram[pixels[i]]++;
        }
        int threshold = otsuThreshold(histogram, pixels.length);
        if (threshold < 0) {
            return null;
        }
        Point lt = null, rt = null, rb = null, lb = null;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (pixels[y * width + x] <= threshold) {
                    continue;
                }
                if (lt == null) {
                    lt = new Point(x, y);
                    rt = new Point(x, y);
                    rb = new Point(x, y);
                    lb = new Point(x, y);
                }
                if (x + y < lt.x + lt.y) lt.set(x, y);
                if (x - y > rt.x - rt.y) rt.set(x, y);
                if (x + y > rb.x + rb.y) rb.set(x, y);
                if (y - x > lb.y - lb.x) lb.set(x, y);
            }
        }
        return new Point[]{lt, rt, rb, lb};
    }

    /**
     * The grey level that best splits the histogram in two (largest variance between the classes
     * of levels at or below it and above it); -1 when all pixels share one level.
     */
    private static int otsuThreshold(int[] histogram, int total) {
        long sum = 0;
        for (int level = 0; level < 256; level++) {
            sum += (long) level * histogram[level];
        }
        long sumBelow = 0;
        int countBelow = 0, threshold = -1;
        double best = 0;
        for (int level = 0; level < 255; level++) {
            countBelow += histogram[level];
            sumBelow += (long) level * histogram[level];
            int countAbove = total - countBelow;
            if (countBelow == 0 || countAbove == 0) {
                continue;
            }
            double meanBelow = (double) sumBelow / countBelow;
            double meanAbove = (double) (sum - sumBelow) / countAbove;
            double between = (double) countBelow * countAbove * (meanBelow - meanAbove) * (meanBelow - meanAbove);
            if (between > best) {
                best = between;
                threshold = level;
            }
        }
        return threshold;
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
