package elrenia.camscanner.ElreniaPdfGridCreator.GridUtilsPack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * A cell of the PDF page: a FrameLayout that draws a soft shadow of the given radius behind its
 * child, with rounded corners. A radius of 0 draws nothing.
 */
public class ShadowLayout extends FrameLayout {

    private float cornerRadius = 0, shadowRadius = 0;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shadowRect = new RectF();

    public ShadowLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        // setShadowLayer draws only in software
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowPaint.setColor(Color.WHITE);
    }

    public void radiusToView(float radius) {
        cornerRadius = radius;
    }

    public void setShadowRadius(float radius) {
        shadowRadius = radius;
    }

    /**
     * Applies the radii set above and redraws.
     */
    public void invalidateShadow() {
        if (shadowRadius > 0) {
            shadowPaint.setShadowLayer(shadowRadius, 0, shadowRadius / 3, 0x55000000);
        } else {
            shadowPaint.clearShadowLayer();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowRadius > 0) {
            // The child sits inset by the shadow radius (its margins), so the shadow shows around it
            shadowRect.set(shadowRadius, shadowRadius, getWidth() - shadowRadius, getHeight() - shadowRadius);
            canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint);
        }
        super.onDraw(canvas);
    }
}
