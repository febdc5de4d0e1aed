/*
 * Feeds pictures in as the gallery and the camera would and follows them through the crop screen,
 * the batch screen and the filter screen until they are stored as notes. pick() answers the home
 * screen's chooser with content URIs served by the Gallery provider; one picture arrives as the
 * result's data, several as ClipData, and that choice decides which screen opens. Helpers turn
 * bitmap points into view coordinates to drag crop corners, parse stored crop strings and read
 * drawn pixels. The tests check crop points, bitmap sizes, pixel shades and the files and rows
 * each save leaves.
 */
package elrenia.camscanner.ElreniaActivity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.FileOutputStream;
import elrenia.camscanner.ElreniaAdapters.GalleryScannerAdapter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.SeekBar;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import elrenia.camscanner.AppTest;
import elrenia.camscanner.ElreniaActivity.FilterPack.DVFilterActivity;
import elrenia.camscanner.ElreniaActivity.NoteGroupPack.DVNoteGroupActivity;
import elrenia.camscanner.ElreniaActivity.ScannerPack.DVScannerActivity;
import elrenia.camscanner.ElreniaUtils.BitmapSingleton;
import elrenia.camscanner.R;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.Note;
import elrenia.camscanner.db.models.NoteGroup;
import me.pqpo.smartcropperlib.view.ScannerCropImageView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 5, 6, 27, 28, 29: gallery and camera imports through the crop, batch and filter screens. */
public class ScanFlowTest extends AppTest {

    /**
     * The batch screen's pages load through Glide's FutureTarget.get(), which refuses the main
     * thread: here each AsyncTask's background part runs on a thread of its own, waited for.
     */
    /** A gallery app's provider: content://gallery/N has the _data column of the Nth picked file. */
    public static class Gallery extends ContentProvider {
        /**
         * A URI's last path segment is an index into this list; entries are only added, so indices
         * from earlier picks stay valid across tests in one process.
         */
        static final List<String> files = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Whatever projection or selection is asked for, the cursor has one row whose DATA column
         * holds the path at the parsed index; a segment that is not a number or lies out of range
         * throws.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{files.get(Integer.parseInt(uri.getLastPathSegment()))});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps the home screen's gallery button and hands back the given pictures as the gallery would. */
    private static Activity pick(Activity home, File... pictures) {
        click(home, R.id.btnGallary);
        // The same chooser intent is answered below, so the result matches the request the home
        // screen made.
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Intent result = new Intent();
        for (File picture : pictures) {
            Gallery.files.add(picture.getPath());
            Uri uri = Uri.parse("content://gallery/" + (Gallery.files.size() - 1));
            // One picture goes in setData; several go into one ClipData started from the first URI
            // and then extended.
            if (pictures.length == 1) result.setData(uri);
            else if (result.getClipData() == null) result.setClipData(ClipData.newRawUri("", uri));
            else result.getClipData().addItem(new ClipData.Item(uri));
        }
        // Home gets RESULT_OK with the picks, and the screen it opens next is returned.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, result);
        return next(home);
    }

    @Test
    public void galleryPhotoGoesThroughCropAndFilterIntoANewDocument() throws Exception {
        Activity home = launch();
        File flat = new File(home.getCacheDir(), "flat.jpg");
        try (FileOutputStream out = new FileOutputStream(flat)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity scanner = pick(home, flat);
        assertTrue(scanner instanceof DVScannerActivity);
        // no page stands out: the whole picture is cropped
        ScannerCropImageView crop = scanner.findViewById(R.id.cropImageView);
        // The four corners of the whole picture are also the crop the view starts with.
        assertArrayEquals(crop.getFullImgCropPoints(), crop.getCropPoints());
        click(scanner, R.id.ok_ib);
        Activity filter = next(scanner);
        assertTrue(filter instanceof DVFilterActivity);
        click(filter, R.id.ok_ib);
        Activity notes = next(filter);
        assertTrue(notes instanceof DVNoteGroupActivity);
        List<NoteGroup> groups = DBManager.getInstance().getAllNoteGroups();
        assertEquals(1, groups.size());
        assertEquals(1, groups.get(0).notes.size());
        Note note = groups.get(0).notes.get(0);
        // The image path is the assertion message, so a failure names the missing file.
        assertTrue(note.getImagePath().getPath(), new File(note.getImagePath().getPath()).isFile());
    }

    /** Drags the crop view's corner at bitmap point from to bitmap point to, as a finger would. */
    private static void drag(ScannerCropImageView view, Point from, Point to) {
        // Both ends are mapped to view pixels first, because touch events are read in view
        // coordinates.
        float[] a = toView(view, from), b = toView(view, to);
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one down time 50 ms apart, one gesture that carries the corner
        // from a to b.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, b[0], b[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, b[0], b[1], 0));
        settle();
    }

    private static float[] toView(ImageView view, Point p) {
        // Full-crop point 2 holds the picture's width and height (400 x 600 for the picked photo),
        // which scales a point to the drawable's size. With a 200 x 300 drawable, (60, 80) becomes
        // (30, 40) before the image matrix and padding turn it into view pixels.
        Point size = ((ScannerCropImageView) view).getFullImgCropPoints()[2];
        float[] xy = {p.x * view.getDrawable().getIntrinsicWidth() / (float) size.x,
                p.y * view.getDrawable().getIntrinsicHeight() / (float) size.y};
        view.getImageMatrix().mapPoints(xy);
        return new float[]{xy[0] + view.getPaddingLeft(), xy[1] + view.getPaddingTop()};
    }

    private static int gray(Bitmap bitmap, int x, int y) {
        // Red is read as the shade; on gray pixels all channels match, 0 black and 255 white.
        return Color.red(bitmap.getPixel(x, y));
    }

    /** Each point within 3 pixels of the one expected. */
    private static void assertNear(Point[] expected, Point[] actual) {
        // Exactly four corners are checked, so both arrays need at least four entries.
        for (int i = 0; i < 4; i++) {
            String at = expected[i] + " ~ " + actual[i];
            assertTrue(at, Math.abs(expected[i].x - actual[i].x) <= 3 && Math.abs(expected[i].y - actual[i].y) <= 3);
        }
    }

    /** The points of a stored "[Point(x, y), ...]". */
    private static Point[] points(String stored) {
        // Coordinates may be negative; the first four matches fill the array and any not found
        // stay null.
        Matcher m = Pattern.compile("Point\\((-?\\d+), (-?\\d+)\\)").matcher(stored);
        Point[] points = new Point[4];
        for (int i = 0; i < 4 && m.find(); i++) {
            points[i] = new Point(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        }
        return points;
    }

    @Test
    public void cropScreenRotatesDragsCyclesAndHandsTheUprightPageToTheFilterScreen() throws Exception {
        Activity home = launch();
        Activity scanner = pick(home, photo(new File(home.getCacheDir(), "pick"), "page.jpg"));
        ScannerCropImageView crop = scanner.findViewById(R.id.cropImageView);
        Point[] full = crop.getFullImgCropPoints();
        assertEquals(new Point(400, 600), full[2]);
        Point[] found = crop.getCropPoints();
        // The detected page lies near 60 to 339 across and 80 to 519 down the 400 x 600 photo.
        assertNear(new Point[]{new Point(60, 80), new Point(339, 80), new Point(339, 519), new Point(60, 519)}, found);
        click(scanner, R.id.rotate_left_ib);
        // Rotating left swaps the size to 600 x 400; rotating right then brings back the found
        // crop exactly.
        assertEquals(new Point(600, 400), crop.getFullImgCropPoints()[2]);
        click(scanner, R.id.rotate_right_ib);
        assertArrayEquals(found, crop.getCropPoints());

        Point[] inner = {new Point(70, 90), new Point(330, 90), new Point(330, 510), new Point(70, 510)};
        // Each detected corner is dragged ten pixels inward to the inner corner at the same index.
        for (int i = 0; i < 4; i++) drag(crop, found[i], inner[i]);
        assertArrayEquals(inner, crop.getCropPoints());
        // the dragged crop is one candidate beside the detected one and the full picture
        click(scanner, R.id.loutSelection);
        // The cycle runs from the dragged crop to the detected one, then the full picture, then
        // back.
        assertArrayEquals(found, crop.getCropPoints());
        click(scanner, R.id.loutSelection);
        assertArrayEquals(full, crop.getCropPoints());
        click(scanner, R.id.loutSelection);
        assertArrayEquals(inner, crop.getCropPoints());

        click(scanner, R.id.ok_ib);
        // The crop handed on is 330 - 70 = 260 wide and 510 - 90 = 420 tall, light near two
        // opposite corners and dark at (130, 70).
        Bitmap cropped = BitmapSingleton.getInstance().getBitmap();
        assertEquals(260, cropped.getWidth());
        assertEquals(420, cropped.getHeight());
        assertTrue(gray(cropped, 10, 10) > 200 && gray(cropped, 250, 410) > 200);
        assertTrue(gray(cropped, 130, 70) < 60);
        assertTrue(next(scanner) instanceof DVFilterActivity);
    }

    @Test
    public void cameraShotsOpenTheCropOrBatchScreenAndBackReturnsThroughEditMode() throws Exception {
        Activity home = launch();
        // One photo written to dcim() before the camera tap leads to the crop screen; three lead
        // to the batch screen.
        photo(dcim(), "a.jpg");
        click(home, R.id.btnCamera);
        // The camera screen's outcome is passed to home with deliver, and the screen home opens
        // next is checked.
        deliver(home, next(home));
        assertTrue(next(home) instanceof DVScannerActivity);

        photo(dcim(), "b.jpg");
        photo(dcim(), "c.jpg");
        click(home, R.id.btnCamera);
        deliver(home, next(home));
        Activity batch = next(home);
        assertEquals("1 Of 3", ((TextView) batch.findViewById(R.id.TxtImageCount)).getText().toString());
        // The paths are copied before deleting, so the expected list is the old one without index
        // 0, the page shown.
        ArrayList<String> kept = new ArrayList<>(adapter(batch).getPathArrayList());
        deletePage(batch);
        kept.remove(0);
        // Back on the batch screen leads through home to the camera in editMode, and its result
        // brings the batch screen back with the two kept pages in order.
        batch.onBackPressed();
        deliver(home, batch);
        Activity camera = next(home);
        assertTrue(camera.getIntent().getBooleanExtra("editMode", false));
        deliver(home, camera);
        Activity again = next(home);
        assertEquals("1 Of 2", ((TextView) again.findViewById(R.id.TxtImageCount)).getText().toString());
        assertEquals(kept, adapter(again).getPathArrayList());
    }

    private static GalleryScannerAdapter adapter(Activity batch) {
        return (GalleryScannerAdapter) ((RecyclerView) batch.findViewById(R.id.photo_vp)).getAdapter();
    }

    private static void deletePage(Activity batch) {
        click(batch, R.id.loutDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle();
    }

    /** The photo, scaled to w x h. */
    private static File photo(File dir, String name, int w, int h) throws Exception {
        File file = photo(dir, name);
        // Rewrites the same file at w x h, so a page found on it scales with that size.
        Bitmap scaled = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(file.getPath()), w, h, true);
        try (FileOutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void galleryPhotosGoThroughTheBatchScreenIntoOneDocument() throws Exception {
        Activity home = launch();
        File dir = new File(home.getCacheDir(), "pick");
        File broken = new File(home.getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Text bytes under a .jpg name give a file no image decoder can read.
            out.write("no picture".getBytes());
        }
        // the unreadable picture is left out, the one after it still loads
        Activity batch = pick(home, photo(dir, "a.jpg"), broken, photo(dir, "b.jpg"));
        // Three files were picked but the total is 2, so the broken one is dropped before the
        // pager is filled.
        assertEquals("1 Of 2", ((TextView) batch.findViewById(R.id.TxtImageCount)).getText().toString());
        click(batch, R.id.ok_ib);
        assertTrue(next(batch) instanceof DVNoteGroupActivity);
        List<NoteGroup> groups = DBManager.getInstance().getAllNoteGroups();
        assertEquals(1, groups.size());
        // Pages picked together become notes of one document.
        assertEquals(2, groups.get(0).notes.size());
    }

    /** Whether the page shown first on the batch screen has its outline drawn down at x (a fraction of its width). */
    private static boolean outlinedAt(Activity batch, float x) {
        RecyclerView pager = batch.findViewById(R.id.photo_vp);
        // Draws the first page's view into a bitmap, maps the point at fraction x across and
        // halfway down the drawable to view pixels, and counts it as outlined when blue beats red
        // there by more than 80.
        ImageView view = pager.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.scannerImageView);
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        float[] edge = {view.getDrawable().getIntrinsicWidth() * x, view.getDrawable().getIntrinsicHeight() / 2f};
        view.getImageMatrix().mapPoints(edge);
        int color = drawn.getPixel((int) edge[0] + view.getPaddingLeft(), (int) edge[1] + view.getPaddingTop());
        return Color.blue(color) > Color.red(color) + 80;
    }

    @Test
    public void batchScreenDeletesEditsAndSavesEachPageWithItsOwnValues() throws Exception {
        Activity home = launch();
        File dir = new File(home.getCacheDir(), "pick");
        // Sizes 400 x 600, 200 x 300 and 300 x 450; after the first is deleted the 200 x 300 page
        // shows, its right edge near 339 / 2, about 169.
        Activity batch = pick(home, photo(dir, "a.jpg", 400, 600), photo(dir, "b.jpg", 200, 300), photo(dir, "c.jpg", 300, 450));
        assertEquals("1 Of 3", ((TextView) batch.findViewById(R.id.TxtImageCount)).getText().toString());
        deletePage(batch);
        assertEquals("1 Of 2", ((TextView) batch.findViewById(R.id.TxtImageCount)).getText().toString());
        assertTrue(outlinedAt(batch, 169 / 200f)); // its own page's right edge, not the deleted one's

        RecyclerView pager = batch.findViewById(R.id.photo_vp);
        // Scrolls half a page width away, then back by the same amount to page 0 before the real
        // edit.
        pager.scrollBy(pager.getWidth() / 2, 0);
        click(batch, R.id.loutEdit); // between two pages: no page to edit
        assertEquals(null, shadowOf(batch).getNextStartedActivityForResult());
        pager.scrollBy(-pager.getWidth() / 2, 0);

        click(batch, R.id.loutEdit);
        Activity scanner = next(batch);
        ScannerCropImageView crop = scanner.findViewById(R.id.cropImageView);
        // Two right turns put the page upside down before its first corner is dragged to (20, 30).
        click(scanner, R.id.rotate_right_ib);
        click(scanner, R.id.rotate_right_ib);
        drag(crop, crop.getCropPoints()[0], new Point(20, 30));
        click(scanner, R.id.ok_ib);
        deliver(batch, scanner);
        // The crop screen's result replaces page 0's first point in the adapter with the dragged
        // corner.
        assertEquals(new Point(20, 30), adapter(batch).getPointArrayList().get(0)[0]);
        // the page file turned upside down is shown anew: its dark bar is now low on the page
        ImageView view = pager.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.scannerImageView);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples mid width, 220 / 300 of the height down.
        assertTrue(gray(shown, shown.getWidth() / 2, shown.getHeight() * 220 / 300) < 60);

        click(batch, R.id.ok_ib);
        assertTrue(next(batch) instanceof DVNoteGroupActivity);
        List<NoteGroup> groups = DBManager.getInstance().getAllNoteGroups();
        assertEquals(1, groups.size());
        List<Note> notes = groups.get(0).notes;
        assertEquals(2, notes.size());
        // The original crop points scale with each picture: the 200 x 300 page gets about half of
        // the 400 x 600 crop, and the 300 x 450 page three quarters, 60 * 0.75 = 45 and 339 * 0.75
        // ≈ 254.
        assertNear(new Point[]{new Point(30, 40), new Point(169, 40), new Point(169, 259), new Point(30, 259)},
                points(notes.get(0).getOriginalCropPoint()));
        assertNear(new Point[]{new Point(45, 60), new Point(254, 60), new Point(254, 389), new Point(45, 389)},
                points(notes.get(1).getOriginalCropPoint()));
        Bitmap page = BitmapFactory.decodeFile(notes.get(1).getImagePath().getPath());
        // The second page's crop spans about 254 - 45 = 209 by 389 - 60 = 329, within 3 of 210 x
        // 330.
        assertTrue(Math.abs(page.getWidth() - 210) <= 3 && Math.abs(page.getHeight() - 330) <= 3);
        for (Note note : notes) {
            assertTrue(new File(note.getImagePath().getPath()).isFile());
            assertTrue(new File(note.getThumbImagePath().getPath()).isFile());
        }
    }

    /** Taps the filter at that position and gives back the picture shown then. */
    private static Bitmap choose(Activity filter, int position) {
        RecyclerView list = filter.findViewById(R.id.filter_recycleview);
        // Scrolls first so the row at that position has a holder, then clicks it and returns the
        // picture shown afterwards.
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
        return shown(filter);
    }

    private static Bitmap shown(Activity filter) {
        return ((BitmapDrawable) ((ImageView) filter.findViewById(R.id.photo)).getDrawable()).getBitmap();
    }

    private static void slide(Activity filter, int id) {
        SeekBar bar = filter.findViewById(id);
        bar.setProgress(400);
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand with
        // the new value of 400.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settle();
    }

    @Test
    public void filterScreenFiltersAdjustsRotatesAndSavesTheCropThumbAndOrigin() throws Exception {
        Activity home = launch();
        Activity scanner = pick(home, photo(new File(home.getCacheDir(), "pick"), "page.jpg"));
        click(scanner, R.id.ok_ib);
        Activity filter = next(scanner);
        assertEquals(8, ((RecyclerView) filter.findViewById(R.id.filter_recycleview)).getAdapter().getItemCount());
        for (String name : new String[]{"Original", "Auto", "Magic", "Xerox1", "Sharpen", "Dark", "Enhance", "Scan"}) {
            // Each named filter must have written a non-empty thumbnail under FILTER_THUMB_PATH.
            assertTrue(name, new File(Const.FOLDERS.FILTER_THUMB_PATH, name).length() > 0);
        }
        Bitmap scan = choose(filter, 7);
        Bitmap original = choose(filter, 0);
        // Choosing the last filter and then the first must change the picture, and each slider
        // must change it again.
        assertFalse(scan.sameAs(original));
        slide(filter, R.id.brightnessSeekBar);
        Bitmap brighter = shown(filter);
        assertFalse(brighter.sameAs(original));
        slide(filter, R.id.contrastSeekBar);
        assertFalse(shown(filter).sameAs(brighter));
        click(filter, R.id.rotate_right_ib);
        // The crop is about 279 x 439 (339 - 60 by 519 - 80), so rotating it right makes it 439
        // wide, give or take 3.
        assertEquals(439, shown(filter).getWidth(), 3);

        click(filter, R.id.ok_ib);
        assertTrue(next(filter) instanceof DVNoteGroupActivity);
        String name = DBManager.getInstance().getAllNoteGroups().get(0).notes.get(0).name;
        assertTrue(name, name.startsWith("File") && name.endsWith(".jpg"));
        // The note's name, starting File and ending .jpg, names three files: the saved crop, whose
        // size keeps the rotation, its thumbnail in TEMP_PATH and the origin copy with
        // Const.originPath in front.
        Bitmap saved = BitmapFactory.decodeFile(Const.FOLDERS.CROP_IMAGE_PATH + "/" + name);
        assertEquals(439, saved.getWidth(), 3);
        assertEquals(279, saved.getHeight(), 3);
        assertTrue(new File(Const.FOLDERS.TEMP_PATH, AppUtility.getThumbFile(name)).isFile());
        assertTrue(new File(Const.FOLDERS.CROP_IMAGE_PATH, Const.originPath + name).isFile());
    }
}
