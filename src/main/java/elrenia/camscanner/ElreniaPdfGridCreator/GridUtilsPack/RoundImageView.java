/*
 * Cuts an image view's drawing to a rounded rectangle the size of the whole view, before the image
 * itself is drawn.
 */
package elrenia.camscanner.ElreniaPdfGridCreator.GridUtilsPack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose corners are cut round with the given radius in pixels (0: square).
 */
public class RoundImageView extends AppCompatImageView {

    /**
     * Corner radius in pixels; 0 or less skips the clip entirely.
     */
    private int round = 0;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public void setRound(int round) {
        this.round = round;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (round > 0) {
            // The path is rebuilt on each draw, so it follows the view's current width and height.
            clipPath.reset();
            clipRect.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(clipRect, round, round, Path.Direction.CW);
            // The clip has to be applied before super draws, or the image would not be cut; it
            // covers the full view, padding included.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
