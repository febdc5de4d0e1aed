// Stand-in for the Open Camera module's net.sourceforge.opencamera.MainActivity (not served here;
// a camera is a device). It shows nothing and finishes in onCreate: its "shots" are the picture
// files (jpg, jpeg, png) in the DCIM folder, Environment.getExternalStoragePublicDirectory(
// DIRECTORY_DCIM), in name order. Put pictures there first; with none, the result is RESULT_CANCELED.
//
// Extras read, as the app sends them:
// - signFlag false: every shot is copied (the app moves and deletes what it is given); RESULT_OK
//   with "uri_new" (the copies' paths) and "batchMode" (true for more than one shot).
// - editMode true: back from the batch screen. "pathArrayList" is the batch as it was sent there and
//   "integerArrayList" the positions deleted there, in order; RESULT_OK with "uri_new" = the pages
//   left and "batchMode" true, without taking new shots.
// - signFlag true: the first shot is written as the full frame to <external storage>/.temp.jpg and
//   its centre, half the frame's width by a quarter of its height (the signature guide box), to
//   <external storage>/.temp2.jpg; RESULT_OK with no data.
package net.sourceforge.opencamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class MainActivity extends Activity {

    private static final String TAG = "OpenCameraStandIn";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            if (intent.getBooleanExtra("signFlag", false)) {
                takeSignature();
            } else if (intent.getBooleanExtra("editMode", false)) {
                returnBatch(intent);
            } else {
                takePictures();
            }
        } catch (IOException e) {
            Log.e(TAG, "capture failed", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * The picture files directly in DCIM, sorted by name; empty when there are none.
     */
    private File[] shots() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File[] files = dcim.listFiles(file -> {
            String name = file.getName().toLowerCase();
            return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
        });
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, Comparator.comparing(File::getName));
        return files;
    }

    private void takePictures() throws IOException {
        File[] shots = shots();
        if (shots.length == 0) {
            setResult(RESULT_CANCELED);
            return;
        }
        File dir = new File(getCacheDir(), "opencamera");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String stamp = String.valueOf(System.currentTimeMillis());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < shots.length; i++) {
            String name = shots[i].getName();
            File copy = new File(dir, "IMG_" + stamp + "_" + (i + 1) + name.substring(name.lastIndexOf('.')));
            copy(shots[i], copy);
            paths.add(copy.getAbsolutePath());
        }
        Intent result = new Intent();
        result.putStringArrayListExtra("uri_new", paths);
        result.putExtra("batchMode", paths.size() > 1);
        setResult(RESULT_OK, result);
    }

    private void returnBatch(Intent intent) {
        ArrayList<String> pages = intent.getStringArrayListExtra("pathArrayList");
        ArrayList<Integer> deleted = intent.getIntegerArrayListExtra("integerArrayList");
        pages = pages == null ? new ArrayList<>() : new ArrayList<>(pages);
        if (deleted != null) {
            // Each position counts in the batch as it was after the deletions before it.
            for (int position : deleted) {
                if (position >= 0 && position < pages.size()) {
                    pages.remove(position);
                }
            }
        }
        if (pages.isEmpty()) {
            setResult(RESULT_CANCELED);
            return;
        }
        Intent result = new Intent();
        result.putStringArrayListExtra("uri_new", pages);
        result.putExtra("batchMode", true);
        setResult(RESULT_OK, result);
    }

    private void takeSignature() throws IOException {
        File[] shots = shots();
        Bitmap frame = shots.length == 0 ? null : BitmapFactory.decodeFile(shots[0].getPath());
        if (frame == null) {
            setResult(RESULT_CANCELED);
            return;
        }
        int width = Math.max(1, frame.getWidth() / 2);
        int height = Math.max(1, frame.getHeight() / 4);
        Bitmap box = Bitmap.createBitmap(frame, (frame.getWidth() - width) / 2, (frame.getHeight() - height) / 2, width, height);
        File storage = Environment.getExternalStorageDirectory();
        writeJpeg(frame, new File(storage, ".temp.jpg"));
        writeJpeg(box, new File(storage, ".temp2.jpg"));
        setResult(RESULT_OK);
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                throw new IOException("cannot write " + file);
            }
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
