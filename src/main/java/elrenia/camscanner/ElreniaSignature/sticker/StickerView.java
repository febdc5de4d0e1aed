/*
 * Keeps the stickers in a list whose order is the drawing order: the last one is drawn on top and
 * is found first by a touch. One current sticker, handlingSticker, gets the border and the corner
 * icons. A touch-down picks a mode: on an icon it records the sticker's centre, matrix, finger
 * distance and angle, then hands the gesture to the icon; on a sticker it brings that sticker to
 * the top and drags it. Each move rebuilds the matrix from the one saved at touch-down rather than
 * adding small steps, so rounding errors do not pile up.
 */
package elrenia.camscanner.ElreniaSignature.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer of stickers over the page. A finger on a sticker drags it, the zoom icon scales and turns
 * it, the delete icon removes it. A touch that starts outside every sticker and icon is not taken,
 * so it reaches the view underneath.
 */
public class StickerView extends FrameLayout {
    // placement flags for addSticker; 1, or no flag, centres the sticker
    private static final int TOP = 2;
    /**
     * TOP, LEFT, RIGHT and BOTTOM are bits and can be combined, for example TOP | LEFT for the
     * top-left corner.
     */
    private static final int LEFT = 4;
    private static final int RIGHT = 8;
    private static final int BOTTOM = 16;

    /**
     * MODE_ICON sends the gesture to currentIcon's event; MODE_DRAG moves handlingSticker.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * downMatrix is the sticker's matrix at touch-down; moveMatrix is reused on each move and
     * copied into the sticker by setMatrix.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    /**
     * A finger must travel more than this many pixels on either axis before a touch counts as a
     * drag instead of a click.
     */
    private final int touchSlop;

    private Sticker handlingSticker;
    private BitmapStickerIcon currentIcon;
    private int currentMode = MODE_NONE;
    private float downX, downY;
    /**
     * midPoint, oldDistance and oldRotation are set on an icon touch-down;
     * zoomAndRotateCurrentSticker measures against them.
     */
    private PointF midPoint = new PointF();
    private float oldDistance, oldRotation;
    private boolean moved;
    /**
     * lastClickTime and lastClickedSticker detect a second click on the same sticker.
     */
    private long lastClickTime;
    private Sticker lastClickedSticker;
    private boolean locked;
    private OnStickerOperationListener onStickerOperationListener;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /**
     * Locked: touches pass through and the current sticker shows no border or icons.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.onStickerOperationListener = listener;
    }

    /**
     * Adds the sticker, shrunk to at most half the view's smaller side, at the place the position
     * flags name (1 centre, 2 top, 4 left, 8 right, 16 bottom), and makes it the current one.
     */
    public void addSticker(@NonNull Sticker sticker, int position) {
        if (getWidth() == 0 || getHeight() == 0) {
            // not laid out yet: place it once the view has a size
            post(() -> addSticker(sticker, position));
            return;
        }
        // The sticker is never enlarged, and the max with 1 avoids dividing by zero. A 1200x400
        // sticker in a 1080x1600 view gets scale min(1, 540 / 1200) = 0.45, so it shows at
        // 540x180.
        float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f
                / Math.max(1, Math.max(sticker.getWidth(), sticker.getHeight())));
        float width = sticker.getWidth() * scale;
        float height = sticker.getHeight() * scale;
        // One twentieth of the smaller side, so 54 pixels in a 1080-wide view.
        float margin = Math.min(getWidth(), getHeight()) / 20f;
        float x = (getWidth() - width) / 2;
        float y = (getHeight() - height) / 2;
        // Because BOTTOM is applied after TOP and RIGHT after LEFT, the later flag wins when both
        // are given.
        if ((position & TOP) != 0) y = margin;
        if ((position & BOTTOM) != 0) y = getHeight() - height - margin;
        if ((position & LEFT) != 0) x = margin;
        if ((position & RIGHT) != 0) x = getWidth() - width - margin;
        Matrix matrix = new Matrix();
        // Scaling is applied before translating, so x and y are the top-left of the already scaled
        // box.
        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);
        sticker.setMatrix(matrix);
        // Added last, so it is drawn on top and found first.
        stickers.add(sticker);
        handlingSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public void removeAllStickers() {
        // The listener is not told about these removals.
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    public void removeCurrentSticker() {
        if (handlingSticker == null) {
            return;
        }
        Sticker removed = handlingSticker;
        stickers.remove(removed);
        handlingSticker = null;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(removed);
        }
        invalidate();
    }

    /**
     * The stickers alone, without border or icons, on a transparent bitmap of the view's size.
     */
    public Bitmap createBitmap() {
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view still yields a
        // 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Only the stickers are drawn; the view's children and background are left out.
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the stickers lie over them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || handlingSticker == null) {
            return;
        }
        // The corners come back as left-top, right-top, left-bottom, right-bottom. The four lines
        // join them around the sticker's outline, never across a diagonal.
        float[] p = handlingSticker.getMappedBoundPoints();
        canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
        canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
        canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
        for (BitmapStickerIcon icon : icons) {
            // Gravity is clamped to 0..3, so any other value uses the nearest corner; corner * 2
            // is that corner's x and corner * 2 + 1 its y.
            int corner = Math.max(0, Math.min(3, icon.getGravity()));
            icon.drawAt(canvas, p[corner * 2], p[corner * 2 + 1]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_MOVE:
                // Once set, moved stays true until the next touch-down, even if the finger returns
                // to where it started.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                // The drag waits until the slop is passed, so a small jitter leaves the sticker in
                // place. After that, the offset is measured from the down point, so the sticker
                // catches up with the full distance the finger has moved.
                if (currentMode == MODE_DRAG && handlingSticker != null && moved) {
                    moveMatrix.set(downMatrix);
                    moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    handlingSticker.setMatrix(moveMatrix);
                } else if (currentMode == MODE_ICON && currentIcon != null) {
                    currentIcon.onActionMove(this, event);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel clears the mode without calling onTouchUp, so no click, drag-finished
                // or icon up is reported.
                currentMode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        // Icons surround only the current sticker, so there are none to hit without one. Their
        // positions are the ones from the last draw.
        if (handlingSticker == null) {
            return null;
        }
        for (BitmapStickerIcon icon : icons) {
            if (icon.isTouched(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        // Searching from the end of the list makes the topmost of several overlapping stickers
        // win.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        currentMode = MODE_NONE;
        // Icons are checked before stickers, so an icon lying over another sticker takes the
        // touch.
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            currentMode = MODE_ICON;
            // findIcon returns null when there is no current sticker, so handlingSticker is set
            // here.
            midPoint = handlingSticker.getMappedCenterPoint();
            downMatrix.set(handlingSticker.getMatrix());
            oldDistance = distance(midPoint, downX, downY);
            oldRotation = rotation(midPoint, downX, downY);
            currentIcon.onActionDown(this, event);
        } else {
            Sticker touched = findSticker(downX, downY);
            if (touched == null) {
                // not ours: the touch goes on to the view underneath
                return false;
            }
            handlingSticker = touched;
            // the touched sticker comes to the top
            stickers.remove(touched);
            stickers.add(touched);
            currentMode = MODE_DRAG;
            downMatrix.set(touched.getMatrix());
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerTouchedDown(touched);
            }
        }
        invalidate();
        return true;
    }

    private void onTouchUp(MotionEvent event) {
        if (currentMode == MODE_ICON && currentIcon != null) {
            currentIcon.onActionUp(this, event);
        } else if (currentMode == MODE_DRAG && handlingSticker != null && onStickerOperationListener != null) {
            if (moved) {
                onStickerOperationListener.onStickerDragFinished(handlingSticker);
            } else {
                onStickerOperationListener.onStickerClicked(handlingSticker);
                long now = SystemClock.uptimeMillis();
                // A second click on the same sticker within the system double-tap timeout counts
                // as a double tap. The time is kept afterwards, so a third quick click fires
                // another one.
                if (lastClickedSticker == handlingSticker && now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                    onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
                }
                lastClickedSticker = handlingSticker;
                lastClickTime = now;
            }
        }
        // Reset after every up, so the next gesture starts with no mode and no icon.
        currentMode = MODE_NONE;
        currentIcon = null;
        invalidate();
    }

    /**
     * Called by ZoomIconEvent: scales the current sticker by how far the finger is from its centre
     * compared with where it went down, and turns it by the change of angle.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        // oldDistance is zero when the finger went down exactly on the sticker's centre; returning
        // here avoids dividing by zero.
        if (handlingSticker == null || oldDistance == 0) {
            return;
        }
        // Example: the finger went down 100 pixels from the centre and is now 150 away, so the
        // sticker is scaled by 1.5 of its size at touch-down.
        float scale = distance(midPoint, event.getX(), event.getY()) / oldDistance;
        moveMatrix.set(downMatrix);
        moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        // Both the scaling and the turn are about the centre recorded at touch-down, so the
        // sticker's centre stays put while the finger circles it.
        moveMatrix.postRotate(rotation(midPoint, event.getX(), event.getY()) - oldRotation, midPoint.x, midPoint.y);
        handlingSticker.setMatrix(moveMatrix);
        invalidate();
    }

    /**
     * Reports the end of an icon gesture to the listener; it does nothing without a current
     * sticker or a listener.
     */
    void onZoomFinished() {
        if (handlingSticker != null && onStickerOperationListener != null) {
            onStickerOperationListener.onStickerZoomFinished(handlingSticker);
        }
    }

    private static float distance(PointF from, float x, float y) {
        return (float) Math.hypot(x - from.x, y - from.y);
    }

    private static float rotation(PointF from, float x, float y) {
        // The angle is in degrees. Screen y grows downward, so a rising angle means the finger is
        // moving clockwise around the point.
        return (float) Math.toDegrees(Math.atan2(y - from.y, x - from.x));
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);
    }
}
