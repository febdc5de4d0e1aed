// Stand-in for SmartCropper's crop view (me.pqpo.smartcropperlib.view): an ImageView that shows the
// bitmap with the crop quadrilateral and four corners the user drags. Only the members the app calls.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import me.pqpo.smartcropperlib.SmartCropper;

public class ScannerCropImageView extends ImageView {

    /** Told after the user has dragged a corner, once the finger is lifted. */
    public interface OnTouchInterface {
        void onTouch();
    }

    private OnTouchInterface onTouchInterface;
    private Bitmap bitmap;
    // leftTop, rightTop, rightBottom, leftBottom, in bitmap pixels
    private Point[] cropPoints;
    private int dragIndex = -1;
    private boolean dragged;
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScannerCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.parseColor("#1E88E5"));
        cornerPaint.setColor(Color.WHITE);
    }

    public void setOnTouchInterface(OnTouchInterface onTouchInterface) {
        this.onTouchInterface = onTouchInterface;
    }

    /** Null points select the whole image. */
    public void setCropCustom(Bitmap bmp, Point[] points) {
        setImageToCrop(bmp, points, false);
    }

    /** Shows bmp with the given corners; fullImage (or null points) selects the whole image instead. */
    public void setImageToCrop(Bitmap bmp, Point[] points, boolean fullImage) {
        bitmap = bmp;
        setImageBitmap(bmp);
        cropPoints = fullImage || points == null ? getFullImgCropPoints() : copy(points);
        invalidate();
    }

    public Point[] getCropPoints() {
        return cropPoints == null ? null : copy(cropPoints);
    }

    public Point[] getFullImgCropPoints() {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }

    /** True when the four points make a convex quadrilateral. */
    public boolean canRightCrop() {
        if (cropPoints == null) return false;
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            Point a = cropPoints[i], b = cropPoints[(i + 1) % 4], c = cropPoints[(i + 2) % 4];
            long cross = (long) (b.x - a.x) * (c.y - b.y) - (long) (b.y - a.y) * (c.x - b.x);
            if (cross == 0 || (sign != 0 && (cross > 0 ? 1 : -1) != sign)) return false;
            sign = cross > 0 ? 1 : -1;
        }
        return true;
    }

    /** The perspective crop of the current points; may be called off the main thread. */
    public Bitmap crop() {
        return SmartCropper.crop(bitmap, getCropPoints());
    }

    /**
     * Draws only the outline and the four corner circles, unlike SmartCropper's crop view, which
     * can also draw a dimming mask, guide lines and a magnifier.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] pts = viewPoints();
        if (pts == null) return;
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 2; i < 8; i += 2) path.lineTo(pts[i], pts[i + 1]);
        path.close();
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawCircle(pts[i], pts[i + 1], 10 * density, cornerPaint);
            canvas.drawCircle(pts[i], pts[i + 1], 10 * density, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] pts = viewPoints();
        if (pts == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragIndex = -1;
                dragged = false;
                float best = 32 * density;
                // Only the four corners can be grabbed in this stub, unlike SmartCropper's crop
                // view, which can also drag the midpoints of the edges.
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(event.getX() - pts[2 * i], event.getY() - pts[2 * i + 1]);
                    if (d <= best) {
                        best = d;
                        dragIndex = i;
                    }
                }
                return dragIndex >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex < 0) return false;
                Matrix toBitmap = new Matrix();
                bitmapToView().invert(toBitmap);
                float[] p = {event.getX(), event.getY()};
                toBitmap.mapPoints(p);
                cropPoints[dragIndex] = new Point(
                        Math.round(Math.max(0, Math.min(bitmap.getWidth(), p[0]))),
                        Math.round(Math.max(0, Math.min(bitmap.getHeight(), p[1]))));
                dragged = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragIndex >= 0;
                dragIndex = -1;
                if (dragged && onTouchInterface != null) onTouchInterface.onTouch();
                dragged = false;
                return wasDragging;
        }
        return super.onTouchEvent(event);
    }

    // The crop points in view coordinates as x0, y0, ... x3, y3; null with nothing to show.
    private float[] viewPoints() {
        Matrix toView = bitmapToView();
        if (toView == null || cropPoints == null) return null;
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            pts[2 * i] = cropPoints[i].x;
            pts[2 * i + 1] = cropPoints[i].y;
        }
        toView.mapPoints(pts);
        return pts;
    }

    private Matrix bitmapToView() {
        Drawable drawable = getDrawable();
        if (bitmap == null || drawable == null) return null;
        Matrix matrix = new Matrix();
        matrix.setScale((float) drawable.getIntrinsicWidth() / bitmap.getWidth(),
                (float) drawable.getIntrinsicHeight() / bitmap.getHeight());
        matrix.postConcat(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    private static Point[] copy(Point[] points) {
        Point[] out = new Point[points.length];
        for (int i = 0; i < points.length; i++) out[i] = new Point(points[i]);
        return out;
    }
}
