/*
 * Shows one scanner page per already-decoded bitmap, backed by three caller-owned lists aligned by
 * position: bitmap, crop outline and source path. Binding passes the bitmap and its outline to
 * ScannerImageView as they are, with no resizing or point scaling. The item count follows the
 * bitmap list, so all three lists must keep the same length; remove drops one index from each,
 * redraws and then tells the OnDeleteListener.
 */
package elrenia.camscanner.ElreniaAdapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaActivity.ScannerViewPack.ScannerImageView;

public class ScannerAdapter extends RecyclerView.Adapter<ScannerAdapter.ScannerViewHolder> {
    private OnDeleteListener onDeleteListener;
    private Activity activity;
    private ArrayList<Bitmap> bitmapArrayList;
    private ArrayList<Point[]> pointArrayList;
    private ArrayList<String> pathArrayList;

    public ScannerAdapter(Activity activity, ArrayList<Bitmap> bitmapArrayList, ArrayList<Point[]> pointArrayList, ArrayList<String> pathArrayList) {
        this.activity = activity;
        this.bitmapArrayList = bitmapArrayList;
        this.pointArrayList = pointArrayList;
        this.pathArrayList = pathArrayList;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Keeps the three lists aligned by removing the same index from each; the listener must be set
     * first, because it is called unconditionally after the redraw.
     */
    public void remove(int position) {
        bitmapArrayList.remove(position);
        pointArrayList.remove(position);
        pathArrayList.remove(position);
        notifyDataSetChanged();
        onDeleteListener.onDelete(position);
    }

    public ArrayList<Bitmap> getBitmapArrayList() {
        return bitmapArrayList;
    }

    /**
     * Replaces only the outline; bitmap and path at that position stay as they were.
     */
    public void setPoint(int position, Point[] outline) {
        pointArrayList.set(position, outline);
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
        // The outline is used as stored, so its points must already be in the bitmap's own pixel
        // space.
        holder.scannerImageView.setCropCustom(bitmapArrayList.get(position), pointArrayList.get(position));
    }

    @Override
    public int getItemCount() {
        // Counts bitmaps, so a shorter point list would fail when a later position is bound.
        return bitmapArrayList.size();
    }

    static class ScannerViewHolder extends RecyclerView.ViewHolder {
        private ScannerImageView scannerImageView;
        ScannerViewHolder(@NonNull View itemView) {
            super(itemView);
            scannerImageView = itemView.findViewById(R.id.scannerImageView);
        }
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
