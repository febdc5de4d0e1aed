package elrenia.camscanner;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import elrenia.camscanner.ElreniaMain.Const;

import elrenia.camscanner.ElreniaUtils.SavingMultipleBitmapTask;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.NoteGroup;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android does: Robolectric makes the manifest's Application, the tests start the
 * launcher and follow the screens it opens. An AsyncTask's background part runs on another thread,
 * as on a device, and is waited for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void hostAsOnADevice() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One external storage for the whole run, emptied for each test: the app's folders
        // (Const.FOLDERS) are fixed when first read, and FileProvider keeps the roots it read first.
        File storage = new File(Const.FOLDERS.PATH).getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        delete(storage.listFiles());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    private static void delete(File[] files) {
        if (files == null) return;
        for (File file : files) {
            delete(file.listFiles());
            file.delete();
        }
    }

    /** The device's media store as this app (target 29) uses it: rows of file paths. */
    public static class Media extends ContentProvider {
        public static final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            values.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /** By the id in the Uri, or by "_id = ?"; no projection gives every column. */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection
                    : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            String last = uri.getLastPathSegment();
            String id = last.matches("\\d+") ? last : args != null ? args[0] : null;
            for (ContentValues row : rows) {
                if (id != null && !id.equals(row.getAsString(MediaStore.Images.Media._ID))) continue;
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Runs the main looper until nothing is left, giving other threads time to post. */
    protected static void settle() {
        for (int quiet = 0; quiet < 5; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** Starts the launcher and follows it to the screen it opens (the home screen). */
    protected static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        return next(start(name, intent));
    }

    /** Starts the activity that the given one started last. */
    protected static Activity next(Activity from) {
        settle();
        ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
        Intent intent = forResult != null ? forResult.intent : shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        return start(intent.getComponent().getClassName(), intent);
    }

    protected static Activity start(String className, Intent intent) {
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(className).asSubclass(Activity.class), intent).setup();
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result that a finished activity set back to the one that started it. */
    protected static void deliver(Activity from, Activity finished) {
        ShadowActivity done = shadowOf(finished);
        shadowOf(from).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
        settle();
    }

    /** Lays the list out on a large screen, as a frame does, so that its rows exist. */
    protected static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 2000);
        return list;
    }

    /** The view of the list's row at that position. */
    protected static View row(RecyclerView list, int position) {
        return layOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** A photo of a light page on a dark background, as a JPEG in the given folder. */
    protected static File photo(File dir, String name) throws Exception {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 40, 40));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(235, 235, 225));
        canvas.drawRect(60, 80, 340, 520, paint);
        paint.setColor(Color.BLACK);
        canvas.drawRect(100, 150, 300, 170, paint);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A document of the given pages, saved through the app's own batch save path, then named. */
    protected static NoteGroup document(Activity activity, String name, int pages) throws Exception {
        // page files are named by the clock's second: two saves in one second would share them
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) Thread.sleep(20);
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Point[]> points = new ArrayList<>();
        ArrayList<String> crops = new ArrayList<>();
        for (int i = 0; i < pages; i++) {
            paths.add(photo(new File(activity.getCacheDir(), "in"), name + i + ".jpg").getPath());
            points.add(null);
            crops.add(null);
        }
        new SavingMultipleBitmapTask(activity, null, paths, points, crops, "gallery", null).execute();
        settle();
        List<NoteGroup> all = DBManager.getInstance().getAllNoteGroups();
        NoteGroup group = all.get(all.size() - 1);
        DBManager.getInstance().updateNoteGroupName(group.id, name);
        return DBManager.getInstance().getNoteGroup(group.id);
    }

    protected static File dcim() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }
}
