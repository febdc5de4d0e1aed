package elrenia.camscanner.ElreniaSignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import elrenia.camscanner.ElreniaSignature.cropper.CropImageView;
import elrenia.camscanner.ElreniaSignature.sticker.BitmapStickerIcon;
import elrenia.camscanner.ElreniaSignature.sticker.DeleteIconEvent;
import elrenia.camscanner.ElreniaSignature.sticker.DrawableSticker;
import elrenia.camscanner.ElreniaSignature.sticker.StickerView;
import elrenia.camscanner.ElreniaSignature.sticker.ZoomIconEvent;

/** The signature screens' parts on their own: ink extraction, the sticker layer, the cropper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)  // the app class is not in the build yet
public class SignaturePartsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void inkComesOutOfUnevenPaper() {
        // paper darkening from 250 to 170 left to right, dark strokes across it
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        for (int x = 0; x < 400; x++) {
            int v = 250 - x / 5;
            paint.setColor(Color.rgb(v, v, v - 10));
            canvas.drawLine(x, 0, x, 300, paint);
        }
        paint.setColor(Color.rgb(40, 40, 70));
        paint.setStrokeWidth(6);
        canvas.drawLine(20, 150, 380, 150, paint);
        canvas.drawLine(50, 60, 350, 240, paint);

        Bitmap stored = SignatureUtils.toGrayscale1(activity, photo, true);
        Bitmap shown = SignatureUtils.toGrayscale1(activity, photo, false);
        for (int x : new int[]{10, 200, 390}) {
            assertEquals(0, Color.alpha(stored.getPixel(x, 20)));
            assertEquals(0, Color.alpha(shown.getPixel(x, 280)));
        }
        assertEquals(255, Color.alpha(stored.getPixel(200, 150)));
        assertEquals(Color.BLACK, shown.getPixel(370, 150));

        // the shown variant over a stored file keeps the strokes and the transparent paper
        Bitmap file = BitmapFactory.decodeFile(SignatureUtils.saveBitmapToFile(activity, stored, "s.png").getPath());
        Bitmap again = SignatureUtils.toGrayscale1(activity, file, false);
        assertEquals(Color.BLACK, again.getPixel(200, 150));
        assertEquals(0, Color.alpha(again.getPixel(200, 20)));
    }

    @Test
    public void sampleSizeKeepsBothSides() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(4, SignatureUtils.calculateInSampleSize(options, 1000, 700));
        assertEquals(1, SignatureUtils.calculateInSampleSize(options, 4000, 100));
    }

    @Test
    public void stickerMovesScalesAndIsDeleted() {
        StickerView view = new StickerView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        BitmapStickerIcon delete = new BitmapStickerIcon(icon(), 0);
        delete.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoom = new BitmapStickerIcon(icon(), 3);
        zoom.setIconEvent(new ZoomIconEvent());
        view.setIcons(Arrays.asList(delete, zoom));
        Bitmap red = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        view.addSticker(new DrawableSticker(new BitmapDrawable(activity.getResources(), red)), StickerView.CENTER);
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));  // places the icons

        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 10, 10));  // outside: left to the page
        drag(view, 200, 200, 250, 240);                             // sticker now 200..300 x 215..265
        Bitmap layer = view.createBitmap();
        assertEquals(Color.RED, layer.getPixel(290, 255));
        assertEquals(0, Color.alpha(layer.getPixel(160, 200)));

        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        drag(view, 300, 265, 350, 290);                             // zoom icon: twice as far from the centre
        layer = view.createBitmap();
        assertEquals(Color.RED, layer.getPixel(345, 285));
        assertEquals(Color.RED, layer.getPixel(155, 195));

        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        drag(view, 150, 190, 150, 190);                             // delete icon at the left-top corner
        assertEquals(0, view.getStickerCount());
    }

    @Test
    public void cropTurnsWithTheImage() throws Exception {
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        new Canvas(image).drawColor(Color.RED);
        image.setPixel(199, 99, Color.BLUE);
        Bitmap[] out = new Bitmap[1];
        CropImageView view = new CropImageView(activity);
        view.setOnCropImageCompleteListener((v, result) -> out[0] = result.getBitmap());
        view.setImageBitmap(image);
        view.setCropRect(new Rect(150, 50, 200, 100));
        view.rotateImage(90);                                       // the blue corner goes to the left-bottom
        view.getCroppedImageAsync();
        for (int i = 0; i < 100 && out[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(50, out[0].getWidth());
        assertEquals(50, out[0].getHeight());
        assertEquals(Color.BLUE, out[0].getPixel(0, 49));
        assertEquals(Color.RED, out[0].getPixel(49, 0));
    }

    @Test
    public void savedSignaturesListed() throws Exception {
        java.io.File folder = new java.io.File(activity.getFilesDir(), ".temp");
        folder.mkdirs();
        Bitmap sign = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        for (String name : new String[]{"Sign1.png", "Sign2.png"}) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(folder, name))) {
                sign.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        java.util.List<String> paths = new SignatureFileUtils(activity).getSignaturePaths();
        assertEquals(2, paths.size());
        String[] picked = new String[2];
        View[] mark = new View[1];
        SignatureAdapter adapter = new SignatureAdapter(paths, (v, p) -> picked[0] = p, (v, p) -> picked[1] = p, v -> mark[0] = v);
        SignatureAdapter.SignatureViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
        holder.itemView.performLongClick();
        assertEquals(paths.get(1), picked[0]);
        assertEquals(paths.get(1), picked[1]);
        assertEquals(View.GONE, mark[0].getVisibility());
        adapter.update(true);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, mark[0].getVisibility());
    }

    private BitmapDrawable icon() {
        return new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
    }

    private static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, x0, y0));
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }
}
