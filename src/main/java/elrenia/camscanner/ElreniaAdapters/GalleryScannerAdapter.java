/*
 * Shows one scanner page per image, backed by three caller-owned lists kept in step by position:
 * file path, crop outline and [width, height]. Binding compares the stored size with the screen
 * size; when both sides are larger, the image is requested at half size and the outline is halved
 * to match. The bitmap is fetched through Glide on an AsyncTask and placed into the
 * ScannerImageView when ready. remove, setPoint and setSize change the shared lists and redraw
 * every item; remove then tells the OnDeleteListener.
 */
package elrenia.camscanner.ElreniaAdapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaActivity.ScannerViewPack.ScannerImageView;

public class GalleryScannerAdapter extends RecyclerView.Adapter<GalleryScannerAdapter.ScannerViewHolder> {
    private OnDeleteListener onDeleteListener;
    private Activity activity;
    private ArrayList<String> pathArrayList;
    private ArrayList<Point[]> pointArrayList;
    /**
     * Each entry holds the image width at index 0 and height at index 1, read by onBindViewHolder
     * to choose the load size.
     */
    private ArrayList<int[]> integersArrayList;

    public GalleryScannerAdapter(Activity activity, ArrayList<String> pathArrayList, ArrayList<Point[]> pointArrayList, ArrayList<int[]> integersArrayList) {
        this.activity = activity;
        this.pathArrayList = pathArrayList;
        this.pointArrayList = pointArrayList;
        this.integersArrayList = integersArrayList;
    }

    /**
     * Halves each coordinate by integer division, for example (301, 150) becomes (150, 75); the
     * outline must be non-null, unlike the private overload.
     */
    public Point[] getNewPoint(Point[] outline) {
        Point[] temp = new Point[outline.length];
        for (int i = 0; i < outline.length; i++) {
            temp[i] = new Point(outline[i].x / 2, outline[i].y / 2);
        }
        return temp;
    }

    // Halves the outline when the image was loaded at half resolution
    private Point[] getNewPoint(Point[] outline, boolean isHalf) {
        // Returns the same array unchanged when no halving happened, and null stays null.
        if (!isHalf) return outline;
        if (outline == null) return null;
        Point[] temp = new Point[outline.length];
        for (int i = 0; i < outline.length; i++) {
            temp[i] = new Point(outline[i].x / 2, outline[i].y / 2);
        }
        return temp;
    }

    /**
     * For each axis the factor is the larger dimension divided by the smaller, truncated, and it
     * always multiplies; it is the same for every point. Example: previewWidth 1080 and
     * captureWidth 4000 give rx = 4000 / 1080 = 3, so x 100 becomes 300.
     */
    public Point[] getNewPoint(Point[] outline, int previewWidth, int previewHeight, int captureWidth, int captureHeight) {
        Point[] temp = new Point[outline.length];
        for (int i = 0; i < outline.length; i++) {
            int rx, ry;
            if (previewWidth > captureWidth) {
                rx = previewWidth / captureWidth;
                Log.d("TAG", "getNewPoint rx : " + rx);
            } else {
                rx = captureWidth / previewWidth;
            }
            if (previewHeight > captureHeight) {
                ry = previewHeight / captureHeight;
                Log.d("TAG", "getNewPoint ry : " + ry);
            } else {
                ry = captureHeight / previewHeight;
            }

            temp[i] = new Point(rx * outline[i].x, ry * outline[i].y);
        }
        return temp;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Removes the same index from all three lists so they stay aligned; a listener must be set
     * first, because it is called unconditionally with the removed position after the redraw.
     */
    public void remove(int position) {
        pathArrayList.remove(position);
        pointArrayList.remove(position);
        integersArrayList.remove(position);
        notifyDataSetChanged();
        onDeleteListener.onDelete(position);
    }

    /**
     * Replaces only the outline; path and size at that position stay as they were.
     */
    public void setPoint(int position, Point[] outline) {
        pointArrayList.set(position, outline);
        notifyDataSetChanged();
    }

    public void setSize(int position, int[] size) {
        integersArrayList.set(position, size);
        notifyDataSetChanged();
    }

    public ArrayList<Point[]> getPointArrayList() {
        return pointArrayList;
    }

    public ArrayList<String> getPathArrayList() {
        return pathArrayList;
    }

    @NonNull
    @Override
    public ScannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.fragment_scanner, parent, false);
        return new ScannerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ScannerViewHolder holder, int position) {
        int[] integers = integersArrayList.get(position);
        int w = integers[0];
        int h = integers[1];
        boolean anotherResolution = false;
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        // Halves only when both sides exceed the screen. Example on a 1080x2340 screen: 4000x3000
        // becomes 2000x1500, but 4000x2000 stays full size because 2000 is not above 2340.
        if (w > width && h > height) {
            w = w / 2;
            h = h / 2;
            anotherResolution = true;
        }


        loadImage(holder.scannerImageView, pathArrayList.get(position), w, h);
        // The outline is scaled by the same rule as the requested bitmap, so crop points line up
        // with the loaded image.
        Point[] points = getNewPoint(pointArrayList.get(position), anotherResolution);
        holder.scannerImageView.setCropCustom(points);
    }

    public void loadImage(ImageView imageView, String path, int w, int h) {
        // Each bind starts a new task, which writes into the given view whenever it finishes.
        new AsyncTaskRunner(imageView, path, w, h).execute();
    }

    public Key getGlideSignature(String path) {
        // The cache key is the file's last-modified time, so rewriting the file misses the old
        // cache entry; a missing file gives 0.
        String lastModified = String.valueOf(new File(path).lastModified());
        return new ObjectKey(lastModified);
    }

    public RequestOptions getGlideRequestOptions(String path) {
        // RESOURCE keeps the decoded, resized result on disk; error_place is shown when loading
        // fails.
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.drawable.error_place)
                .signature(getGlideSignature(path));
    }

    public Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    @Override
    public int getItemCount() {
        return pathArrayList.size();
    }

    static class ScannerViewHolder extends RecyclerView.ViewHolder {
        private ScannerImageView scannerImageView;
        ScannerViewHolder(@NonNull View itemView) {
            super(itemView);
            scannerImageView = itemView.findViewById(R.id.scannerImageView);
        }
    }

    /**
     * Loads the bitmap off the main thread by blocking on a Glide FutureTarget, then sets it on
     * the main thread in onPostExecute; the execute arguments are unused and the constructor
     * fields drive the load.
     */
    class AsyncTaskRunner extends AsyncTask<String, String, Bitmap> {
        private int newWidth, newHeight;
        private String path;
        private ImageView imageView;

        public AsyncTaskRunner(ImageView imageView, String path, int newWidth, int newHeight) {
            this.imageView = imageView;
            this.path = path;
            this.newWidth = newWidth;
            this.newHeight = newHeight;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            return loadBitmap(strings);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

        protected Bitmap loadBitmap(String... strings) {
            // The request is sized to the possibly halved width and height, and get() blocks this
            // background thread until Glide finishes.
            FutureTarget<Bitmap> futureTarget = Glide.with(imageView.getContext()).asBitmap().load(path).apply(getGlideRequestOptions(path)).submit(newWidth, newHeight);
            try {
                return futureTarget.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reached only after an exception; showBitmap then leaves the view's current image in
            // place.
            return null;
        }

        protected void showBitmap(Bitmap returnedBitmap) {
            if (returnedBitmap != null) {
              imageView.setImageBitmap(returnedBitmap);
            }
        }
    }

    /**
     * Called by remove after the three lists have shrunk and the adapter has been redrawn.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
