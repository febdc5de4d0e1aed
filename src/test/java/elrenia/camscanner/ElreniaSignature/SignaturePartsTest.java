/*
 * Draws shaded paper with two dark strokes and runs SignatureUtils.extractInk with its flag true
 * and false. It checks that paper turns fully transparent at light, middle and dark columns, and
 * that stroke pixels stay opaque, pure black with false. A saved and reloaded true result must
 * still give black ink on transparent paper.
 */
package elrenia.camscanner.ElreniaSignature;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Ink extraction under uneven light, which the signature jobs' flat paper does not reach. */
@RunWith(RobolectricTestRunner.class)
public class SignaturePartsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void inkComesOutOfUnevenPaper() {
        // paper darkening from 250 to 170 left to right, dark strokes across it
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        for (int x = 0; x < 400; x++) {
            // Integer division steps the grey: x = 0 gives 250, x = 200 gives 210 and x = 399
            // gives 171, with blue 10 lower.
            int v = 250 - x / 5;
            paint.setColor(Color.rgb(v, v, v - 10));
            canvas.drawLine(x, 0, x, 300, paint);
        }
        paint.setColor(Color.rgb(40, 40, 70));
        paint.setStrokeWidth(6);
        canvas.drawLine(20, 150, 380, 150, paint);
        // The strokes cross at (200, 150), since the diagonal's y there is 60 + 150 × 180 / 300 =
        // 150; rows 20 and 280 lie outside both strokes.
        canvas.drawLine(50, 60, 350, 240, paint);

        Bitmap stored = SignatureUtils.extractInk(activity, photo, true);
        Bitmap shown = SignatureUtils.extractInk(activity, photo, false);
        for (int x : new int[]{10, 200, 390}) {
            assertEquals(0, Color.alpha(stored.getPixel(x, 20)));
            assertEquals(0, Color.alpha(shown.getPixel(x, 280)));
        }
        assertEquals(255, Color.alpha(stored.getPixel(200, 150)));
        assertEquals(Color.BLACK, shown.getPixel(370, 150));

        // the shown variant over a stored file keeps the strokes and the transparent paper
        Bitmap file = BitmapFactory.decodeFile(SignatureUtils.saveBitmapToFile(activity, stored, "s.png").getPath());
        Bitmap again = SignatureUtils.extractInk(activity, file, false);
        assertEquals(Color.BLACK, again.getPixel(200, 150));
        assertEquals(0, Color.alpha(again.getPixel(200, 20)));
    }
}
