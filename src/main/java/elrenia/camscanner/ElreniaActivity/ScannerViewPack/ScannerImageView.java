/*
 * Draws a four-point outline over the page shown in the view. The points stay in bitmap pixels and
 * are mapped to view coordinates on every draw, so the outline keeps up with a new bitmap, a new
 * size or new padding. Setting the points or the bitmap asks for a redraw.
 */
package elrenia.camscanner.ElreniaActivity.ScannerViewPack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows a page with its crop outline drawn over it, read-only. The points are in the pixels of the
 * bitmap shown, which may be set after them; a null outline draws nothing.
 */
public class ScannerImageView extends AppCompatImageView {
    /**
     * Four corners in bitmap pixels, joined in array order and closed back to the first; any other
     * length draws nothing.
     */
    private Point[] cropPoints;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setStyle(Paint.Style.STROKE);
        // Stroke of 2 dp: on a screen density of 3 that is 6 pixels.
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.parseColor("#1E88E5"));
    }

    public void setCropCustom(Point[] points) {
        cropPoints = points;
        invalidate();
    }

    /**
     * The bitmap is set before the points, so the redraw that setCropCustom(points) requests
     * already sees the new image.
     */
    public void setCropCustom(Bitmap bitmap, Point[] points) {
        setImageBitmap(bitmap);
        setCropCustom(points);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (cropPoints == null || cropPoints.length != 4 || drawable == null) return;
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        // The intrinsic size can differ from the bitmap's pixel size when their densities differ;
        // the bitmap's own size is used because the points are in its pixels.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            w = ((BitmapDrawable) drawable).getBitmap().getWidth();
            h = ((BitmapDrawable) drawable).getBitmap().getHeight();
        }
        if (w <= 0 || h <= 0) return;
        // bitmap pixels -> drawable bounds -> view
        Matrix matrix = new Matrix();
        // First scales bitmap pixels to drawable units: a 2000-pixel-wide bitmap with an intrinsic
        // width of 1000 gives 0.5. Then the image matrix (FIT_CENTER) maps into the content area,
        // and the padding shift is added last because the image matrix does not include it.
        matrix.setScale((float) drawable.getIntrinsicWidth() / w, (float) drawable.getIntrinsicHeight() / h);
        matrix.postConcat(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            pts[2 * i] = cropPoints[i].x;
            pts[2 * i + 1] = cropPoints[i].y;
        }
        matrix.mapPoints(pts);
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 2; i < 8; i += 2) path.lineTo(pts[i], pts[i + 1]);
        path.close();
        canvas.drawPath(path, linePaint);
    }
}
