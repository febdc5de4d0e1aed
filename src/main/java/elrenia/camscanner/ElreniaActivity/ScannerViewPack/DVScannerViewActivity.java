/*
 * Shows a set of images as swipeable pages, lets the user delete or re-crop the current page, and
 * saves all pages into a note group. Paths, a note group and an input type come from the launching
 * intent. LoadingBitmapTaskAsync prepares paths, crop corners and sizes off the main thread and
 * returns them through OnPathLoadedInterface, after which the adapter, layout manager and page
 * counter are built. Deleting removes the same index from originalCropPointArray and the adapter
 * and records it in removedPositions. Edits go to DVScannerActivity under request code 2 and
 * return through onActivityResult, while OK hands the adapter's lists to SavingMultipleBitmapTask.
 */
package elrenia.camscanner.ElreniaActivity.ScannerViewPack;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;

import org.parceler.Parcels;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaActivity.NoteGroupPack.DVNoteGroupActivity;
import elrenia.camscanner.ElreniaActivity.ScannerPack.DVScannerActivity;
import elrenia.camscanner.ElreniaAdapters.GalleryScannerAdapter;
import elrenia.camscanner.ElreniaGoogleAd.GoogleNativeAdManager;
import elrenia.camscanner.ElreniaGoogleAd.GoogleNativeAdView;
import elrenia.camscanner.ElreniaInterfaces.PhotoSavedListener;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.CDialog;
import elrenia.camscanner.ElreniaUtils.PhotoUtil;
import elrenia.camscanner.ElreniaUtils.SavingMultipleBitmapTask;
import elrenia.camscanner.db.models.NoteGroup;

public class DVScannerViewActivity extends AppCompatActivity implements GalleryScannerAdapter.OnDeleteListener {

    /**
     * Shows "current Of total"; it is refreshed on load, on scroll and after a delete.
     */
    TextView TxtImageCount;
    /**
     * Created only inside the load callback, so it is null until loading finishes and stays null
     * when the intent carried no path list.
     */
    GalleryScannerAdapter galleryScannerAdapter;
    /**
     * Assigned in the same callback as the adapter, so it shares the adapter's null window.
     */
    LinearLayoutManager linearLayoutManager;
    /**
     * Compared with "gallery" both here and in the loader; it picks the back-button behaviour and
     * whether images are copied to temp files.
     */
    private String inputType;
    private NoteGroup mNoteGroup;
    /**
     * Each entry is a position in the list as it stood at that delete, so later entries refer to
     * the already shortened list: deleting page 0 of 3 twice records [0, 0].
     */
    private ArrayList<Integer> removedPositions = new ArrayList();
    /**
     * One Arrays.toString string of the detected corners per page, kept aligned with the adapter
     * by removing the same index on delete; edits change only the adapter's points, not these
     * strings.
     */
    private ArrayList<String> originalCropPointArray = new ArrayList();
    /**
     * Holds the input paths as received; deletes never shorten it, and it is replaced by the
     * intent's list, which may be null.
     */
    private ArrayList<String> pathArrayList = new ArrayList();
    GoogleNativeAdView nativeAdView;

    /**
     * Created only when no native ad is loaded at startup.
     */
    private AdView fbAdView;



    /**
     * Click handlers are wired right away, but the adapter and layout manager they use exist only
     * once the background load has called back.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_scanner_view);
        AppUtility.freeMemory();

        nativeAdView = findViewById(R.id.adView);

        // 60 dp converted to pixels for this device.
        nativeAdView.setHeight(PhotoUtil.dpToPx(60));

        // Reuses a native ad held by the shared manager; the banner below is the fallback when
        // none has loaded yet.
        nativeAdView.setNativeAdLoader(GoogleNativeAdManager.getInstance().getHomeNativeAd(), true);
        if (nativeAdView.isAdLoaded()) {
            Log.e("admob ad", "show");
            nativeAdView.show();
        } else {
            Log.e("facebook ad", "show");

            fbAdView = new AdView(this, getString(R.string.fb_banner_home), AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.fb_banner_container);
            adContainer.addView(fbAdView);
            fbAdView.loadAd();

        }

        this.pathArrayList = getIntent().getStringArrayListExtra("pathArrayList");
        this.mNoteGroup = Parcels.unwrap(getIntent().getParcelableExtra(NoteGroup.class.getSimpleName()));
        this.inputType = getIntent().getStringExtra("inputType");
        this.TxtImageCount = findViewById(R.id.TxtImageCount);
        final RecyclerView recyclerView = findViewById(R.id.photo_vp);
        // With no path list nothing is loaded and the adapter stays null.
        if (this.pathArrayList != null) {
            // The task runs its work on a worker thread and calls back on the main thread after
            // dismissing its progress dialog.
            new LoadingBitmapTaskAsync(this, this.pathArrayList, this.inputType, new OnPathLoadedInterface() {
                public void onBitmapLoaded(final ArrayList<String> pathList, final ArrayList<Point[]> pointsList, ArrayList<int[]> sizeList, ArrayList<String> originalCropPoints) {
                    // The task's list is kept so that deletes can remove the same index here as in
                    // the adapter.
                    DVScannerViewActivity.this.originalCropPointArray = originalCropPoints;
                    SnapHelper pagerSnapHelper = new PagerSnapHelper();
                    // Laid out horizontally, together with the PagerSnapHelper, one page
                    // fills the view, so the last completely visible position is the current page.
                    DVScannerViewActivity.this.linearLayoutManager = new LinearLayoutManager(DVScannerViewActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(DVScannerViewActivity.this.linearLayoutManager);
                    // Snapping makes each fling settle on exactly one page.
                    pagerSnapHelper.attachToRecyclerView(recyclerView);
                    DVScannerViewActivity.this.galleryScannerAdapter = new GalleryScannerAdapter(DVScannerViewActivity.this, pathList, pointsList, sizeList);
                    DVScannerViewActivity.this.galleryScannerAdapter.setOnDeleteListener(DVScannerViewActivity.this);
                    recyclerView.setAdapter(DVScannerViewActivity.this.galleryScannerAdapter);
                    // Runs right after setAdapter, before any layout pass, so the position can be
                    // -1 and the text then reads "0 Of n".
                    DVScannerViewActivity.this.TxtImageCount.setText((DVScannerViewActivity.this.linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1) + " Of " + DVScannerViewActivity.this.galleryScannerAdapter.getItemCount());
                    // The scroll callbacks use findLastVisibleItemPosition, which counts partly
                    // shown pages, so when swiping forward from page 1 of 3 the counter shows "2
                    // Of 3" as soon as page 2 edges into view.
                    recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            DVScannerViewActivity.this.TxtImageCount.setText((DVScannerViewActivity.this.linearLayoutManager.findLastVisibleItemPosition() + 1) + " Of " + DVScannerViewActivity.this.galleryScannerAdapter.getItemCount());
                        }

                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            DVScannerViewActivity.this.TxtImageCount.setText((DVScannerViewActivity.this.linearLayoutManager.findLastVisibleItemPosition() + 1) + " Of " + DVScannerViewActivity.this.galleryScannerAdapter.getItemCount());
                        }
                    });
                }
            }).execute();
        }
        findViewById(R.id.back_ib).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                DVScannerViewActivity.this.onBackPressed();
            }
        });

        findViewById(R.id.loutDelete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CDialog.getInstance().alertDialog(DVScannerViewActivity.this, "Delete", "It won't be recovered once deleted. Confirm to delete?", "Delete", "Cancel", (materialDialog, dialogAction) -> {
                    // Nothing is removed when the adapter is not built or has no pages; the dialog
                    // is dismissed in every case.
                    if (!(DVScannerViewActivity.this.galleryScannerAdapter == null || DVScannerViewActivity.this.galleryScannerAdapter.getItemCount() == 0)) {
                        int findLastCompletelyVisibleItemPosition = DVScannerViewActivity.this.linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        // The index is recorded first, then removed from the crop strings and the
                        // adapter at the same position, which keeps both lists aligned.
                        DVScannerViewActivity.this.removedPositions.add(findLastCompletelyVisibleItemPosition);
                        DVScannerViewActivity.this.originalCropPointArray.remove(findLastCompletelyVisibleItemPosition);
                        DVScannerViewActivity.this.galleryScannerAdapter.remove(findLastCompletelyVisibleItemPosition);
                    }
                    materialDialog.dismiss();
                });
            }
        });
        findViewById(R.id.loutEdit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(DVScannerViewActivity.this, DVScannerActivity.class);
                int findLastCompletelyVisibleItemPosition = DVScannerViewActivity.this.linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // Between two pages no page is wholly shown (-1): the tap edits none.
                if (findLastCompletelyVisibleItemPosition < 0) return;
                // Sends the page's path, its current crop points as one string and its index;
                // onActivityResult later reads a "position" extra to know which page to update.
                intent.putExtra("EditMode", true);
                intent.putExtra("path", DVScannerViewActivity.this.galleryScannerAdapter.getPathArrayList().get(findLastCompletelyVisibleItemPosition));
                intent.putExtra("editCropPoint", Arrays.toString(DVScannerViewActivity.this.galleryScannerAdapter.getPointArrayList().get(findLastCompletelyVisibleItemPosition)));
                intent.putExtra("position", findLastCompletelyVisibleItemPosition);
                // Request code 2 is the one onActivityResult checks for.
                DVScannerViewActivity.this.startActivityForResult(intent, 2);
            }
        });
        findViewById(R.id.ok_ib).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With no pages left, OK does nothing.
                if (DVScannerViewActivity.this.galleryScannerAdapter.getItemCount() != 0) {
                    DVScannerViewActivity.this.saveBitmap(DVScannerViewActivity.this.galleryScannerAdapter.getPathArrayList(), DVScannerViewActivity.this.galleryScannerAdapter.getPointArrayList());
                }
            }
        });
    }

    /**
     * The source tag passed to the task is always "camera", whatever inputType is; the task's
     * note-group callback opens the saved group.
     */
    public void saveBitmap(ArrayList<String> pathList, ArrayList<Point[]> pointsList) {

        new SavingMultipleBitmapTask(this, this.mNoteGroup, pathList, pointsList, this.originalCropPointArray, "camera", new PhotoSavedListener() {
            public void photoSaved(String photoPath, String name) {
                Log.i("new_Image : ", " : " + photoPath);
            }

            public void onNoteGroupSaved(NoteGroup noteGroup) {
                DVScannerViewActivity.this.openNoteGroupActivity(noteGroup);
            }
        }).execute();
    }

    /**
     * Opens the saved group and closes this screen; the caller of this screen receives
     * RESULT_CANCELED, not data.
     */
    private void openNoteGroupActivity(NoteGroup noteGroup) {
        Intent intent = new Intent(this, DVNoteGroupActivity.class);
        // Activities above an existing DVNoteGroupActivity are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
        setResult(RESULT_CANCELED, null);
        startActivity(intent);
        finish();
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request 2 with RESULT_OK is handled. The intent is read only in that case.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // A missing "position" extra defaults to page 0.
            ArrayList<Point> cropPoints = intent.getParcelableArrayListExtra("cropPoints");
            int position = intent.getIntExtra("position", 0);
            int[] size = intent.getIntArrayExtra("size");
            Log.d("TAG", "onActivityResult: " + cropPoints.size() + "------" + cropPoints + "");
            // Each Point is copied into a fresh array before it is handed to the adapter.
            Point[] points = new Point[cropPoints.size()];
            for (int i = 0; i < cropPoints.size(); i++) {
                points[i] = new Point(cropPoints.get(i));
            }
            // A result that arrives before the adapter exists is dropped.
            if (this.galleryScannerAdapter != null) {
                this.galleryScannerAdapter.setPoint(position, points);
                this.galleryScannerAdapter.setSize(position, size);
            }
        }
    }

    /**
     * For gallery input, an empty list closes at once; otherwise the user must confirm the
     * discard. For any other input, the screen returns RESULT_OK with the remaining page count,
     * the deleted positions and the original path list.
     */
    public void onBackPressed() {
        if (this.inputType.equals("gallery")) {
            if (this.galleryScannerAdapter.getItemCount() == 0) {
                finish();
            } else {
                CDialog.getInstance().alertDialog(DVScannerViewActivity.this, "Note", "Selected pictures can't be restored after quitting. \n Are you sure to discard the pictures?", "Discard", "Cancel", (dialog, which) -> {
                    dialog.dismiss();
                    // Calls the superclass directly, so the confirmed back press finishes the
                    // screen instead of reopening this dialog.
                    super.onBackPressed();
                });
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("bitmapSizeList", this.galleryScannerAdapter.getItemCount());
            intent.putExtra("integerArrayList", this.removedPositions);
            // This is the input path list, not the adapter's list. The caller matches it against
            // the positions in removedPositions.
            intent.putExtra("pathArrayList", this.pathArrayList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Runs after a page is removed; when none remain it leaves as the back button would, then
     * refreshes the counter.
     */
    public void onDelete(int position) {
        if (this.galleryScannerAdapter.getItemCount() == 0) {
            onBackPressed();
        }
        if (this.galleryScannerAdapter != null) {
            this.TxtImageCount.setText((this.linearLayoutManager.findLastVisibleItemPosition() + 1) + " Of " + this.galleryScannerAdapter.getItemCount());
        }
    }

    public void onDestroy() {
        super.onDestroy();
        AppUtility.freeMemory();
    }
}
