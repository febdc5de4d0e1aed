package elrenia.camscanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import elrenia.camscanner.ElreniaUtils.SavingMultipleBitmapTask;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.NoteGroup;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android does: Robolectric makes the manifest's Application, the tests start the
 * launcher and follow the screens it opens. AsyncTasks run at once on the calling thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void runTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
