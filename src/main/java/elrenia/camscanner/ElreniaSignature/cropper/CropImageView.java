/*
 * Keeps one bitmap and a crop rectangle held in that bitmap's pixel space. Every draw and every
 * touch-down rebuilds imageMatrix to fit the bitmap centred in the view, and each finger movement
 * is divided by the matrix's scale to turn view pixels into bitmap pixels. While no bitmap is set,
 * every public call except the listener setter returns without effect, so setImageBitmap has to
 * come first. rotateImage replaces the bitmap and carries the rectangle with it, and
 * getCroppedImageAsync cuts from whatever bitmap is current at that moment.
 */
package elrenia.camscanner.ElreniaSignature.cropper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view with a crop rectangle over it. Dragging inside the rectangle
 * moves it, dragging near a corner or an edge resizes it. The rectangle is kept in the bitmap's
 * pixels, so the crop is taken at full resolution.
 */
public class CropImageView extends View {
    /**
     * The edge values are separate bits, so grabbing a corner combines two of them, for example
     * LEFT | TOP = 6; MOVE is only ever used alone.
     */
    private static final int NONE = 0, MOVE = 1, LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix imageMatrix = new Matrix();
    /**
     * How far from an edge, in view pixels, a touch still takes hold of it.
     */
    private final float handleSize;
    /**
     * Smallest side the rectangle may have, in view pixels; dragBy converts it to bitmap pixels.
     */
    private final float minCropSize;

    private Bitmap bitmap;
    private RectF cropRect = new RectF();
    private int dragEdges = NONE;
    /**
     * Finger position at the previous event, so each move applies only the change since then.
     */
    private float lastX, lastY;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleSize = 24 * density;
        minCropSize = 32 * density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    /**
     * This view always shows the whole image and never zooms into the crop rectangle, so there is
     * nothing to switch off.
     */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.onCropImageCompleteListener = listener;
    }

    /**
     * Shows the bitmap with a crop rectangle over its middle four fifths.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            // A 1000x500 bitmap gives the rectangle (100,50)-(900,450).
            cropRect.set(w / 10, h / 10, w * 9 / 10, h * 9 / 10);
        }
        invalidate();
    }

    /**
     * rect is in the bitmap's pixels; it is cut to the bitmap.
     */
    public void setCropRect(Rect rect) {
        if (bitmap == null) {
            return;
        }
        cropRect.set(rect);
        // When rect lies wholly off the bitmap, intersect returns false and leaves it unchanged,
        // so the whole bitmap is used instead.
        if (!cropRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    /**
     * Turns the image clockwise by degrees; the crop rectangle turns with it.
     */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        rotation.mapRect(bounds);
        // Turning about the origin moves the image into negative coordinates; for 90 degrees
        // (0,0)-(w,h) becomes (-h,0)-(0,w). Shifting by the turned bounds puts the rectangle where
        // createBitmap places the turned pixels, whose top-left is the origin.
        rotation.postTranslate(-bounds.left, -bounds.top);
        rotation.mapRect(cropRect);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
        // Keeps the turned rectangle inside the new bitmap's size.
        cropRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /**
     * Cuts the rectangle out of the (turned) image off the main thread, then calls the listener on
     * the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public void getCroppedImageAsync() {
        if (bitmap == null) {
            return;
        }
        // The bitmap is captured now, so a later setImageBitmap or rotateImage does not change
        // what the background task cuts.
        final Bitmap source = bitmap;
        final Rect rect = new Rect();
        // The rectangle is rounded to whole pixels and clipped. If the result is empty or off the
        // bitmap, the whole bitmap is used, so createBitmap always gets a positive width and
        // height.
        cropRect.round(rect);
        if (!rect.intersect(0, 0, source.getWidth(), source.getHeight()) || rect.isEmpty()) {
            rect.set(0, 0, source.getWidth(), source.getHeight());
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
            }

            @Override
            protected void onPostExecute(Bitmap cropped) {
                if (onCropImageCompleteListener != null) {
                    // The listener is read when the task finishes, on the main thread, so a
                    // listener set after the call but before the cut ends still hears about it.
                    onCropImageCompleteListener.onCropImageComplete(CropImageView.this, new CropResult(cropped));
                }
            }
        }.execute();
    }

    private void updateImageMatrix() {
        imageMatrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fits the whole bitmap. A 3000x4000 bitmap in a 1080x1920 view gives scale min(0.36,
        // 0.48) = 0.36, an image of 1080x1440, and a vertical offset of (1920 - 1440) / 2 = 240.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
    }

    /**
     * Only uniform scaling is applied, so the x scale stands for both axes.
     */
    private float getScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Rebuilt on every draw, so a change in the view's size shows up without any other hook.
        updateImageMatrix();
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF crop = new RectF(cropRect);
        imageMatrix.mapRect(image);
        imageMatrix.mapRect(crop);
        // Four shade bands: the top and bottom bands span the full image width, and the left and
        // right bands only the rectangle's height, so the corners are not darkened twice.
        canvas.drawRect(image.left, image.top, image.right, crop.top, shadePaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shadePaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shadePaint);
        canvas.drawRect(crop, borderPaint);
        // The corner marks are half of handleSize wide, while a touch takes hold within handleSize
        // on either side of an edge.
        float half = handleSize / 4;
        for (float x : new float[]{crop.left, crop.right}) {
            for (float y : new float[]{crop.top, crop.bottom}) {
                canvas.drawRect(x - half, y - half, x + half, y + half, borderPaint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The matrix is rebuilt here so edgesAt maps the rectangle with the current
                // layout.
                updateImageMatrix();
                dragEdges = edgesAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // Returning false for a touch out of reach means this view receives no more events
                // of that gesture.
                return dragEdges != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragEdges != NONE) {
                    float scale = getScale();
                    // At scale 0.36, a 36-pixel finger move shifts the held edges by 100 bitmap
                    // pixels.
                    dragBy((event.getX() - lastX) / scale, (event.getY() - lastY) / scale);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and every other action end the drag.
                dragEdges = NONE;
                return true;
        }
    }

    /** Which edges a touch at view point (x, y) takes hold of: MOVE inside, NONE outside. */
    private int edgesAt(float x, float y) {
        RectF crop = new RectF(cropRect);
        imageMatrix.mapRect(crop);
        // Reach extends handleSize beyond the rectangle on each side; anything farther away is
        // NONE.
        if (x < crop.left - handleSize || x > crop.right + handleSize || y < crop.top - handleSize || y > crop.bottom + handleSize) {
            return NONE;
        }
        int edges = NONE;
        // The else-if makes left win over right, and top over bottom, when the rectangle is
        // narrower on screen than twice handleSize.
        if (Math.abs(x - crop.left) < handleSize) edges |= LEFT;
        else if (Math.abs(x - crop.right) < handleSize) edges |= RIGHT;
        if (Math.abs(y - crop.top) < handleSize) edges |= TOP;
        else if (Math.abs(y - crop.bottom) < handleSize) edges |= BOTTOM;
        // A touch inside the rectangle and away from every edge drags the whole rectangle.
        if (edges == NONE && crop.contains(x, y)) {
            edges = MOVE;
        }
        return edges;
    }

    /** Moves the held edges by (dx, dy) bitmap pixels, keeping the rectangle on the bitmap. */
    private void dragBy(float dx, float dy) {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // Example: 32 dp at density 3 is 96 view pixels, which at scale 0.36 is about 267 bitmap
        // pixels. The cap at the bitmap's smaller side keeps the limit satisfiable on a small
        // bitmap.
        float min = Math.min(minCropSize / getScale(), Math.min(w, h));
        if (dragEdges == MOVE) {
            // The offset is clamped so the rectangle slides to the bitmap's border and stops there
            // with its size unchanged.
            dx = Math.max(-cropRect.left, Math.min(w - cropRect.right, dx));
            dy = Math.max(-cropRect.top, Math.min(h - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            return;
        }
        // Each edge stays between the bitmap's border and the opposite edge less min. With right
        // at 500 and min 267, left can go no further than 233.
        if ((dragEdges & LEFT) != 0) cropRect.left = Math.max(0, Math.min(cropRect.right - min, cropRect.left + dx));
        if ((dragEdges & RIGHT) != 0) cropRect.right = Math.min(w, Math.max(cropRect.left + min, cropRect.right + dx));
        if ((dragEdges & TOP) != 0) cropRect.top = Math.max(0, Math.min(cropRect.bottom - min, cropRect.top + dy));
        if ((dragEdges & BOTTOM) != 0) cropRect.bottom = Math.min(h, Math.max(cropRect.top + min, cropRect.bottom + dy));
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * What getCroppedImageAsync produced.
     */
    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** The cropped, turned image at the bitmap's full resolution. */
        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
