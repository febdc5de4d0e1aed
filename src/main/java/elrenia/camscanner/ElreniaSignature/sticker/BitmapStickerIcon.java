/*
 * Draws its drawable as a square centred on a point that StickerView passes in, one of the current
 * sticker's corners. It remembers that point and treats a touch within the radius as a hit, then
 * forwards down, move and up touches to the StickerIconEvent set on it. isTouched only works
 * against the point from the most recent drawAt call.
 */
package elrenia.camscanner.ElreniaSignature.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * A handle drawn at one corner of the current sticker. gravity picks the corner:
 * 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom.
 */
public class BitmapStickerIcon extends DrawableSticker implements StickerIconEvent {
    private final int gravity;
    private StickerIconEvent iconEvent;
    // centre of the icon in view coordinates, set each time it is drawn
    private float x;
    private float y;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        super(drawable);
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public float getRadius() {
        // Half the larger intrinsic side; a 48x40 drawable gives 24, which serves as both the
        // drawn half-size and the hit radius.
        return Math.max(getWidth(), getHeight()) / 2f;
    }

    public void drawAt(Canvas canvas, float x, float y) {
        this.x = x;
        this.y = y;
        float radius = getRadius();
        // Bounds are set on every draw and the sticker matrix is not applied, so the icon keeps
        // its size however the sticker is scaled or turned.
        drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
        drawable.draw(canvas);
    }

    public boolean isTouched(float touchX, float touchY) {
        float dx = touchX - x;
        float dy = touchY - y;
        // Comparing squared distances avoids a square root; the hit area is a circle, not the
        // drawn square.
        return dx * dx + dy * dy <= getRadius() * getRadius();
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
        // With no event set, touches on the icon do nothing.
        if (iconEvent != null) {
            iconEvent.onActionDown(stickerView, event);
        }
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionMove(stickerView, event);
        }
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        if (iconEvent != null) {
            iconEvent.onActionUp(stickerView, event);
        }
    }
}
