/*
 * Tests the signature screen reached from a one-page document. Signatures scanned with the camera
 * or imported from the album are turned into transparent ink images, kept up to four, listed and
 * deleted. A saved signature is placed as a sticker, moved and scaled by touch, and drawn into a
 * signed copy of the page. signScreen goes home, document, page preview and sign button, and
 * stores the preview and document in fields that the placing test reads after saving. Helpers
 * drive the camera and album routes, wait out Picasso's loading dialog, find the ink on the
 * sticker layer by its alpha and send touch gestures.
 */
package elrenia.camscanner.ElreniaSignature;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import elrenia.camscanner.AppTest;
import elrenia.camscanner.ElreniaActivity.NotePack.DVHomeActivity;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaSignature.sticker.StickerView;
import elrenia.camscanner.R;
import elrenia.camscanner.db.models.Note;
import elrenia.camscanner.db.models.NoteGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignatureJobsTest extends AppTest {
    /**
     * Set by signScreen; the sign screen's result is delivered here after saving, and its
     * signature icon is checked.
     */
    private Activity preview;
    /**
     * The one-page Contract document, read after saving to find the signed page.
     */
    private NoteGroup document;

    @Test
    public void capturedAndImportedSignaturesKeepTheInkAtMostFourAndOneIsDeleted() throws Exception {
        Activity sign = signScreen();
        // The photo has a line from (110, 240) to (290, 360) on light paper. The 200 x 150 guide
        // box centred on the 400 x 600 frame spans x 100 to 300 and y 225 to 375. Box pixel (3, 3)
        // is therefore paper, made transparent, and box centre (100, 75) is frame point (200,
        // 300), on the line.
        File shot = strokes(dcim());
        capture(sign, 0, null);
        List<String> saved = new SignatureFileUtils(sign).getSignaturePaths();
        assertEquals(1, saved.size());
        Bitmap ink = BitmapFactory.decodeFile(saved.get(0));  // the camera's guide box, 200 x 150
        assertEquals(0, Color.alpha(ink.getPixel(3, 3)));
        assertEquals(255, Color.alpha(ink.getPixel(100, 75)));
        // The captured signature is also placed at once as one sticker.
        assertEquals(1, ((StickerView) sign.findViewById(R.id.sticker_view)).getStickerCount());

        ContentValues row = new ContentValues();
        // A MediaStore row pointing at the photo file lets the album pick resolve to it.
        row.put(MediaStore.Images.Media.DATA, shot.getPath());
        Uri album = sign.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // Three more captures alternate import (i = 1 and 3) and scan (i = 2), bringing the count
        // to four.
        for (int i = 1; i < 4; i++) {
            Thread.sleep(1000);                                // files are named by the second
            capture(sign, i % 2, album);
        }
        assertEquals(4, new SignatureFileUtils(sign).getSignaturePaths().size());

        click(sign, R.id.loutSign);                            // the fifth attempt warns
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        RecyclerView list = sign.findViewById(R.id.signature_rv);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.loutDeleteSign).getVisibility());

        String first = new SignatureFileUtils(sign).getSignaturePaths().get(0);
        // A long press and then OK deletes the first signature's file, leaving three.
        row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();
        assertFalse(new File(first).exists());
        assertEquals(3, new SignatureFileUtils(sign).getSignaturePaths().size());
    }

    @Test
    public void placedMovedAndScaledSignatureIsDrawnIntoTheSavedPage() throws Exception {
        // A 200 x 100 PNG is written as Sign1.png into the .temp folder before the screen opens,
        // so it is listed as saved signature row 0.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".temp");
        folder.mkdirs();
        Bitmap saved = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Paint pen = new Paint();
        pen.setStrokeWidth(12);
        new Canvas(saved).drawLine(0, 0, 200, 100, pen);      // corner to corner: the ink spans the sticker
        write(saved, new File(folder, "Sign1.png"));
        Activity sign = signScreen();
        row(sign.findViewById(R.id.signature_rv), 0).performClick();
        settle();
        StickerView stickers = sign.findViewById(R.id.sticker_view);
        assertEquals(1, stickers.getStickerCount());

        // All positions are in the sticker view's own pixels, and moves are checked against the
        // ink's bounding box within 3 pixels.
        int w = stickers.getWidth(), h = stickers.getHeight();
        Rect before = ink(stickers);
        // Dragging from the ink's centre carries the sticker to (w / 2, h / 3).
        drag(stickers, before.exactCenterX(), before.exactCenterY(), w / 2f, h / 3f);
        Rect moved = ink(stickers);
        assertEquals(w / 2f, moved.exactCenterX(), 3);
        assertEquals(h / 3f, moved.exactCenterY(), 3);
        stickers.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));  // places the icons
        // The bottom-right corner, half the size from the centre, is dragged to 0.75 of it, which
        // scales the sticker by 1.5. A 100-pixel-wide ink box thus becomes about 150, within 6
        // pixels.
        drag(stickers, moved.right, moved.bottom, w / 2f + moved.width() * 0.75f, h / 3f + moved.height() * 0.75f);
        Rect scaled = ink(stickers);
        assertEquals(moved.width() * 1.5f, scaled.width(), 6);

        // Save writes a signed copy of the page and returns to the preview.
        click(sign, R.id.loutSave);
        deliver(preview, sign);
        Note page = (Note) document.getNotes().get(0);
        File signed = new File(Const.FOLDERS.CROP_IMAGE_PATH, Const.signPath + page.name);
        assertTrue(signed.exists());
        Bitmap out = BitmapFactory.decodeFile(signed.getPath());
        Bitmap original = BitmapFactory.decodeFile(page.getCropPath().getPath());
        // The scaled sticker's centre is mapped from view pixels to image pixels by the ratio of
        // sizes. At that point the original page is light (red above 150) and the signed copy is
        // dark (below 80).
        int x = scaled.centerX() * out.getWidth() / w, y = scaled.centerY() * out.getHeight() / h;
        assertTrue(Color.red(original.getPixel(x, y)) > 150);
        assertTrue(Color.red(out.getPixel(x, y)) < 80);
        ImageView icon = preview.findViewById(R.id.ic_signature);
        // The preview's signature icon now shows the remove drawable.
        assertEquals(R.drawable.remove_sign, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void albumPictureTheMediaStoreHasNoRowForOpensAnEmptyCropScreen() throws Exception {
        Activity sign = signScreen();
        // Content URI id 9 has no MediaStore row here, so the import saves nothing.
        capture(sign, 1, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9));
        assertEquals(0, new SignatureFileUtils(sign).getSignaturePaths().size());
    }

    /** Home, the document's row, its first page, then the sign button, as a person goes. */
    private Activity signScreen() throws Exception {
        document = document(launch(), "Contract", 1);
        Activity home = start(DVHomeActivity.class.getName(), null);
        row(home.findViewById(R.id.noteGroup_rv), 0).findViewById(R.id.root_layout).performClick();
        Activity group = next(home);
        row(group.findViewById(R.id.noteGroup_rv), 0).performClick();
        preview = next(group);
        click(preview, R.id.loutAddSignature);
        Activity sign = next(preview);
        // The sign screen loads its image through Picasso, so its progress dialog is waited out.
        loaded();
        return sign;
    }

    /** Scan your signature (0) or import from album (1), then the crop screen's save. */
    private void capture(Activity sign, int option, Uri album) {
        click(sign, R.id.loutSign);
        sheet(option);
        // Option 0 goes through the camera screen, whose result is delivered back. Option 1
        // answers the album pick with the given URI, which may be null.
        if (option == 0) {
            deliver(sign, next(sign));
        } else {
            Intent pick = shadowOf(sign).getNextStartedActivityForResult().intent;
            shadowOf(sign).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(album));
            settle();
        }
        // Either route opens the crop screen, whose save hands the cropped signature back to the
        // sign screen.
        Activity crop = next(sign);
        loaded();
        click(crop, R.id.loutSave);
        deliver(sign, crop);
    }

    /** Dark strokes on white paper, inside the camera's guide box (the frame's centre). */
    private static File strokes(File dir) throws Exception {
        dir.mkdirs();
        // Light 400 x 600 paper with one dark 6-pixel stroke through the frame's centre.
        Bitmap photo = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(240, 240, 235));
        Paint pen = new Paint();
        pen.setColor(Color.rgb(30, 30, 60));
        pen.setStrokeWidth(6);
        canvas.drawLine(110, 240, 290, 360, pen);
        return write(photo, new File(dir, "signature.png"));
    }

    private static File write(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect; the stream is closed before
            // the file is returned.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Public so PdfJobsTest can pick bottom-sheet entries; it reaches the tapped row through row.
     */
    public static void sheet(int position) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.bottomSheetRv);
        row(list, position).findViewById(R.id.label).performClick();
        settle();
    }

    /** Waits for an image that Picasso loads (its progress dialog closes); Picasso batches on a delay. */
    private static void loaded() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Advances the main looper 250 ms at a time, for at most 100 rounds (25 seconds of virtual
        // time), until the dialog closes. The assertion fails if it is still showing.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            settle();
        }
        assertFalse(dialog.isShowing());
    }

    private static Rect ink(StickerView view) {
        Bitmap layer = view.createBitmap();
        // r starts inverted and is widened by each pixel with alpha above 128. With no such pixel,
        // it comes back with left and top at the layer's size and right and bottom at 0.
        Rect r = new Rect(layer.getWidth(), layer.getHeight(), 0, 0);
        for (int y = 0; y < layer.getHeight(); y++) {
            for (int x = 0; x < layer.getWidth(); x++) {
                if (Color.alpha(layer.getPixel(x, y)) > 128) r.union(x, y);
            }
        }
        return r;
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // One DOWN, a single MOVE straight to the end point 50 ms later, and UP at 100 ms, so the
        // view sees the whole gesture as one jump.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        settle();
    }
}
