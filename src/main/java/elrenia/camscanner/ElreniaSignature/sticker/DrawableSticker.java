/*
 * Takes its size from the drawable's intrinsic width and height, and draws by applying the
 * sticker's matrix to the canvas, so the drawable only needs bounds at the origin.
 */
package elrenia.camscanner.ElreniaSignature.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable at its intrinsic size, placed by the sticker's matrix.
 */
public class DrawableSticker extends Sticker {
    protected Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        // Bounds are reset on every draw because BitmapStickerIcon.drawAt moves them to the icon's
        // place in view coordinates.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }
}
