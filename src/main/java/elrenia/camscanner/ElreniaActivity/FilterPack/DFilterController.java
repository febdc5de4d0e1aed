/*
 * Runs the filter screen of the scanner. loadImage starts a background task that takes the source
 * bitmap from BitmapSingleton into original, shows a filtered preview, writes one small preview
 * JPEG per filter name, and then fills the filter list. Tapping a list item re-renders
 * filterBitmap from original. Brightness, contrast and rotation also replace filterBitmap.
 * onOkButtonClicked saves filterBitmap as a new note or over an existing crop file, records it in
 * the database and opens DVNoteGroupActivity. The shared gpuImage has its filter replaced on every
 * apply, and original and filterBitmap stay null until loading has finished, so taps, edits and
 * saving depend on loadImage having completed.
 */
package elrenia.camscanner.ElreniaActivity.FilterPack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;

import org.parceler.Parcels;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaActivity.NoteGroupPack.DVNoteGroupActivity;
import elrenia.camscanner.ElreniaAdapters.FilterAdapterPack.CustomLayoutManager;
import elrenia.camscanner.ElreniaAdapters.FilterAdapterPack.FilterAdapter;
import elrenia.camscanner.ElreniaAdapters.FilterAdapterPack.FilterItem;
import elrenia.camscanner.ElreniaAdapters.FilterAdapterPack.FilterListener;
import elrenia.camscanner.ElreniaInterfaces.PhotoSavedListener;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaSignature.ImageSaver;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.BitmapSingleton;
import elrenia.camscanner.ElreniaUtils.BitmapUtils;
import elrenia.camscanner.ElreniaUtils.CDialog;
import elrenia.camscanner.ElreniaUtils.DateTimeUtils;
import elrenia.camscanner.ElreniaUtils.SaveBitmapTask;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.NoteGroup;
import elrenia.camscanner.views.PinchImageView;

/**
 * Holds the screen's views, the GPUImage renderer and the two working bitmaps, which the inner
 * AsyncTasks read and write from both background and UI threads.
 */
public class DFilterController {
    private Activity activity;
    private PinchImageView imageView;
    private ProgressDialog progressDialog;
    private CustomLayoutManager customLayoutManager;
    private GPUImage gpuImage;
    private RecyclerView filterRecyclerView;
    /**
     * Selects the panel that editImage shows next: false means the filter list is showing, and the
     * next call switches to the brightness/contrast panel.
     */
    private boolean checkFilBright = false;
    /**
     * Unfiltered source bitmap; every filter tap renders from it, so filters never stack on one
     * another.
     */
    private Bitmap original;
    /**
     * The bitmap that is displayed, adjusted and finally saved by onOkButtonClicked.
     */
    private Bitmap filterBitmap;
    private NoteGroup mNoteGroup;
    /**
     * Both values come from the intent and are only passed through to the database calls after a
     * save.
     */
    private String originalCropPoint, userCropPoint;


    /**
     * Reads the note group and crop points from the launching intent. When no note group extra is
     * sent, mNoteGroup is left null, and saveBitmap then creates a new group instead of adding a
     * note.
     */
    public DFilterController(Activity activity) {
        this.activity = activity;
        filterRecyclerView = activity.findViewById(R.id.filter_recycleview);
        imageView = activity.findViewById(R.id.photo);
        mNoteGroup = Parcels.unwrap(activity.getIntent().getParcelableExtra(NoteGroup.class.getSimpleName()));
        originalCropPoint = activity.getIntent().getStringExtra("originalCropPoint");
        userCropPoint = activity.getIntent().getStringExtra("userCropPoint");
        customLayoutManager = new CustomLayoutManager(activity);
        gpuImage = new GPUImage(activity);
    }

    /**
     * Starts loadingBitmapAsync, which shows a blocking dialog and prepares original,
     * filterBitmap, the previews and the adapter.
     */
    public void loadImage() {
        String path = activity.getIntent().getStringExtra("path");
        new loadingBitmapAsync(path).execute();
    }

    /**
     * Builds a new list of the eight filter names on each call. The order sets the adapter
     * positions that FilterImageTask scrolls by, and each name is also used as a preview file name
     * and as a switch label.
     */
    private ArrayList<FilterItem> filterNames() {
        ArrayList<FilterItem> filterList = new ArrayList<>();
        for (String name : new String[]{"Original", "Auto", "Magic", "Xerox1", "Sharpen", "Dark", "Enhance", "Scan"}) {
            FilterItem item = new FilterItem();
            item.setFilterName(name);
            filterList.add(item);
        }
        return filterList;
    }

    /**
     * BitmapFactory.decodeFile returns null when the file cannot be decoded, so callers get null
     * rather than an exception.
     */
    public Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public void rotatePhoto() {
        new rotateBitmapAsync().execute();
    }


    /**
     * Switches between the filter list and the brightness/contrast panel, tinting the toggle icon
     * and animating in whichever panel becomes visible. The first call shows the
     * brightness/contrast panel, because checkFilBright starts false.
     */
    public void editImage() {
        ImageView imgBrightFillChange = activity.findViewById(R.id.imgBrightFillChange);
        LinearLayout loutFilterSet = activity.findViewById(R.id.loutFilterSet);
        LinearLayout loutBrightContrast = activity.findViewById(R.id.loutBrightContrast);

        Animation animScalUp = AnimationUtils.loadAnimation(activity, R.anim.scal_up);

        if (checkFilBright) {
            imgBrightFillChange.setColorFilter(ContextCompat.getColor(activity, R.color.white));

            loutBrightContrast.setVisibility(View.INVISIBLE);
            loutFilterSet.setVisibility(View.VISIBLE);
            loutFilterSet.startAnimation(animScalUp);

            checkFilBright = false;
        } else {
            imgBrightFillChange.setColorFilter(ContextCompat.getColor(activity, R.color.CameraFocus));

            loutFilterSet.setVisibility(View.INVISIBLE);
            loutBrightContrast.setVisibility(View.VISIBLE);
            loutBrightContrast.startAnimation(animScalUp);

            checkFilBright = true;
        }
    }

    /**
     * With the boolean extra "checkEdit" set, the file named by "CropEditPath" is overwritten.
     * Otherwise new files and a database record are created.
     */
    public void onOkButtonClicked() {
        // This local dialog shadows the field. It is dismissed from the save callback, or at once
        // when the output file cannot be made.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "", "Processing..");
        progressDialog.setCancelable(false);
        if (activity.getIntent().getBooleanExtra("checkEdit", false)) {
            updateBitmap(filterBitmap, activity.getIntent().getStringExtra("CropEditPath"), progressDialog);
        } else {
            saveBitmap(filterBitmap, progressDialog);
        }
    }

    /**
     * Creates the crop, thumbnail and origin files from one timestamp, so the three names share
     * it, for example fileName + ts + ".jpg", fileName + ts + "_thumb.jpg" and originPath +
     * fileName + ts + ".jpg". SaveBitmapTask is given all three paths plus the "originPicturePath"
     * extra. Its photoSaved callback writes the database record and leaves the screen.
     */
    public void saveBitmap(Bitmap bitmap, final ProgressDialog progressDialog) {

        final String inputType = activity.getIntent().getStringExtra("inputType");
        final String originPicturePath = activity.getIntent().getStringExtra("originPicturePath");
        final String timeStamp = DateTimeUtils.getTimeStamp();
        final File cropFile = AppUtility.getOutputMediaFile(Const.FOLDERS.CROP_IMAGE_PATH, Const.fileName + timeStamp + ".jpg");
        final File thumbFile = AppUtility.getOutputMediaFile(Const.FOLDERS.TEMP_PATH, Const.fileName + timeStamp + "_thumb.jpg");
        final File originFile = AppUtility.getOutputMediaFile(Const.FOLDERS.CROP_IMAGE_PATH, Const.originPath + Const.fileName + timeStamp + ".jpg");

        SaveBitmapTask saveTask;
        // If the crop or origin file cannot be made, the dialog is closed and nothing is written
        // or recorded.
        if (cropFile == null || originFile == null) {
            progressDialog.dismiss();
            return;
        } else {
            saveTask = new SaveBitmapTask(activity, bitmap, cropFile.getAbsolutePath(), thumbFile.getAbsolutePath(), originPicturePath, originFile.getAbsolutePath(), true, new PhotoSavedListener() {
                @Override
                public void photoSaved(String photoPath, String name) {
                    // An existing group gets the crop file name added as a note. Otherwise a new
                    // group is created from the crop and origin names. Either way the result
                    // replaces mNoteGroup before it is sent to the next screen.
                    if (mNoteGroup != null) {
                        mNoteGroup = DBManager.getInstance().insertNote(mNoteGroup, cropFile.getName(), inputType, originalCropPoint, userCropPoint);
                    } else {
                        mNoteGroup = DBManager.getInstance().createNoteGroup(cropFile.getName(), originFile.getName(), inputType, originalCropPoint, userCropPoint);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    openNoteGroupActivity(mNoteGroup);
                }

                @Override
                public void onNoteGroupSaved(NoteGroup insertedNoteGroup) {

                }

            });
        }

        saveTask.execute();

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing DVNoteGroupActivity forward instead of stacking
     * another one. The result is set to RESULT_CANCELED, unlike onBackPressed, so the calling
     * screen can tell a completed save apart from a back press.
     */
    private void openNoteGroupActivity(NoteGroup noteGroup) {
        Intent intent = new Intent(activity, DVNoteGroupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroup));
        activity.setResult(Activity.RESULT_CANCELED, null);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Reuses only the last path segment of crop_image_path: ".../x/IMG_1.jpg" gives "IMG_1.jpg".
     * That name is written again in the crop folder, and its thumbnail name comes from
     * AppUtility.getThumbFile. Any file named signPath + "IMG_1.jpg" in the crop folder is deleted
     * first. No origin path is passed, so only the crop and thumbnail are rewritten.
     */
    public void updateBitmap(Bitmap bitmap, String crop_image_path, final ProgressDialog progressDialog) {
        String[] arr = crop_image_path.split("/");
        final File cropFile = AppUtility.getOutputMediaFile(Const.FOLDERS.CROP_IMAGE_PATH, arr[arr.length - 1]);
        final File thumbFile = AppUtility.getOutputMediaFile(Const.FOLDERS.TEMP_PATH, AppUtility.getThumbFile(arr[arr.length - 1]));
        String signImagePath = Const.FOLDERS.CROP_IMAGE_PATH + File.separator + Const.signPath + arr[arr.length - 1];
        File fileremove = new File(signImagePath);
        if (fileremove.exists()) {
            fileremove.delete();
        }

        if (cropFile != null) {
            SaveBitmapTask saveTask = new SaveBitmapTask(activity, bitmap, cropFile.getAbsolutePath(), thumbFile.getAbsolutePath(), null, null, true, new PhotoSavedListener() {
                @Override
                public void photoSaved(String photoPath, String name) {
                    // The crop points are updated under the int extra "id", which defaults to 0.
                    // This happens only when a note group was passed in, though the next screen
                    // opens in both cases.
                    if (mNoteGroup != null) {
                        DBManager.getInstance().updateUserCropPoint(activity.getIntent().getIntExtra("id", 0), originalCropPoint, userCropPoint);
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    openNoteGroupActivity(mNoteGroup);
                }

                @Override
                public void onNoteGroupSaved(NoteGroup insertedNoteGroup) {

                }

            });
            saveTask.execute();

        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Only sets the renderer's filter and renders nothing. The groups run in the order their
     * filters are added. A name that matches no case leaves whatever filter gpuImage already had.
     */
    private void ApplyGroupFilter(String filterName) {
        switch (filterName) {
            case "Original":
                gpuImage.setFilter(new GPUImageFilter());
                break;
            case "Magic":
                // Exposure 0.4 scales colour by 2^0.4, about 1.32. Gamma 0.8 then lifts the
                // midtones, and a soft-light blend follows.
                GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                filterGroup.addFilter(new GPUImageExposureFilter(0.4f));
                filterGroup.addFilter(new GPUImageGammaFilter(0.8f));
                filterGroup.addFilter(new GPUImageSoftLightBlendFilter());
                gpuImage.setFilter(filterGroup);
                break;
            case "Light":
                GPUImageFilterGroup filterGroup2 = new GPUImageFilterGroup();
                filterGroup2.addFilter(new GPUImageExposureFilter(0.4f));
                filterGroup2.addFilter(new GPUImageGammaFilter(1f));
                gpuImage.setFilter(filterGroup2);
                break;
            case "Scan":
                // Saturation 0 turns the image gray first. Exposure 0.6 multiplies by about 1.52,
                // and gamma 2.0 then squares each channel, so mid gray 0.5 becomes about 0.76
                // after exposure and about 0.58 after gamma.
                GPUImageFilterGroup filterGroup3 = new GPUImageFilterGroup();
                filterGroup3.addFilter(new GPUImageSaturationFilter(0.0f));
                filterGroup3.addFilter(new GPUImageExposureFilter(0.6f));
                filterGroup3.addFilter(new GPUImageGammaFilter(2.0f));
                gpuImage.setFilter(filterGroup3);
                break;
            case "Xerox1":
                // Contrast 1.2 maps c to (c − 0.5) × 1.2 + 0.5 before graying. Exposure 0.3
                // brightens by about 1.23, and gamma 1.0 leaves values unchanged.
                GPUImageFilterGroup filterGroup4 = new GPUImageFilterGroup();
                filterGroup4.addFilter(new GPUImageContrastFilter(1.2f));
                filterGroup4.addFilter(new GPUImageSaturationFilter(0.0f));
                filterGroup4.addFilter(new GPUImageExposureFilter(0.3f));
                filterGroup4.addFilter(new GPUImageGammaFilter(1.0f));
                gpuImage.setFilter(filterGroup4);
                break;
            case "Sharpen":
                // Xerox-like steps with stronger contrast (1.3) and exposure 0.4, then a light
                // sharpen of 0.1 and a soft-light blend last.
                GPUImageFilterGroup filterGroup5 = new GPUImageFilterGroup();
                filterGroup5.addFilter(new GPUImageContrastFilter(1.3f));
                filterGroup5.addFilter(new GPUImageSaturationFilter(0.0f));
                filterGroup5.addFilter(new GPUImageExposureFilter(0.4f));
                filterGroup5.addFilter(new GPUImageGammaFilter(1.0f));
                filterGroup5.addFilter(new GPUImageSharpenFilter(0.1f));
                filterGroup5.addFilter(new GPUImageSoftLightBlendFilter());
                gpuImage.setFilter(filterGroup5);
                break;
            case "Enhance":
                GPUImageFilterGroup filterGroup6 = new GPUImageFilterGroup();
                filterGroup6.addFilter(new GPUImageSaturationFilter(0f));
                filterGroup6.addFilter(new GPUImageGrayscaleFilter());
                filterGroup6.addFilter(new GPUImageGammaFilter(1.2f));
                filterGroup6.addFilter(new GPUImageColorBalanceFilter());
                gpuImage.setFilter(filterGroup6);
                break;
            case "Dark":
                // Brightness 0.0 adds nothing. The darkening comes from contrast 1.5, which pushes
                // 0.3 down to 0.2 and 0.7 up to 0.8 around mid gray.
                GPUImageFilterGroup filterGroup7 = new GPUImageFilterGroup();
                filterGroup7.addFilter(new GPUImageGrayscaleFilter());
                filterGroup7.addFilter(new GPUImageSaturationFilter(0f));
                filterGroup7.addFilter(new GPUImageBrightnessFilter(0.0f));
                filterGroup7.addFilter(new GPUImageContrastFilter(1.5f));
                gpuImage.setFilter(filterGroup7);
                break;

        }
    }

    /**
     * Installs the same group as "Magic" and returns the shared renderer. loadingBitmapAsync uses
     * it for the first preview, so the screen opens with that look even though "Original" is first
     * in the list. Calling it replaces any filter set before.
     */
    public GPUImage getFilter() {
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(new GPUImageExposureFilter(0.4f));
        filterGroup.addFilter(new GPUImageGammaFilter(0.8f));
        filterGroup.addFilter(new GPUImageSoftLightBlendFilter());
        gpuImage.setFilter(filterGroup);
        return gpuImage;
    }


    /**
     * Sets the filter with the same cases as ApplyGroupFilter, so previews match tapped results
     * only while both switches are kept the same. It then renders currentBitmap and writes it as a
     * JPEG through ImageSaver, with the directory set to FILTER_THUMB_PATH plus the filter name.
     */
    private void saveFilterImage(String filterName, Bitmap currentBitmap) {
        switch (filterName) {
            case "Original":
                gpuImage.setFilter(new GPUImageFilter());
                break;
            case "Magic":
                GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
                filterGroup.addFilter(new GPUImageExposureFilter(0.4f));
                filterGroup.addFilter(new GPUImageGammaFilter(0.8f));
                filterGroup.addFilter(new GPUImageSoftLightBlendFilter());
                gpuImage.setFilter(filterGroup);
                break;

            case "Light":
                GPUImageFilterGroup filterGroup2 = new GPUImageFilterGroup();
                filterGroup2.addFilter(new GPUImageExposureFilter(0.4f));
                filterGroup2.addFilter(new GPUImageGammaFilter(1f));
                gpuImage.setFilter(filterGroup2);
                break;
            case "Scan":
                GPUImageFilterGroup filterGroup3 = new GPUImageFilterGroup();
                filterGroup3.addFilter(new GPUImageSaturationFilter(0.0f));
                filterGroup3.addFilter(new GPUImageExposureFilter(0.6f));
                filterGroup3.addFilter(new GPUImageGammaFilter(2.0f));
                gpuImage.setFilter(filterGroup3);
                break;
            case "Xerox1":
                GPUImageFilterGroup filterGroup4 = new GPUImageFilterGroup();
                filterGroup4.addFilter(new GPUImageContrastFilter(1.2f));
                filterGroup4.addFilter(new GPUImageSaturationFilter(0.0f));
                filterGroup4.addFilter(new GPUImageExposureFilter(0.3f));
                filterGroup4.addFilter(new GPUImageGammaFilter(1.0f));
                gpuImage.setFilter(filterGroup4);
                break;
            case "Sharpen":
                GPUImageFilterGroup filterGroup5 = new GPUImageFilterGroup();
                filterGroup5.addFilter(new GPUImageContrastFilter(1.3f));
                filterGroup5.addFilter(new GPUImageSaturationFilter(0.0f));
                filterGroup5.addFilter(new GPUImageExposureFilter(0.4f));
                filterGroup5.addFilter(new GPUImageGammaFilter(1.0f));
                filterGroup5.addFilter(new GPUImageSharpenFilter(0.1f));
                filterGroup5.addFilter(new GPUImageSoftLightBlendFilter());
                gpuImage.setFilter(filterGroup5);
                break;
            case "Enhance":
                GPUImageFilterGroup filterGroup6 = new GPUImageFilterGroup();
                filterGroup6.addFilter(new GPUImageSaturationFilter(0f));
                filterGroup6.addFilter(new GPUImageGrayscaleFilter());
                filterGroup6.addFilter(new GPUImageGammaFilter(1.2f));
                filterGroup6.addFilter(new GPUImageColorBalanceFilter());
                gpuImage.setFilter(filterGroup6);
                break;
            case "Dark":
                GPUImageFilterGroup filterGroup7 = new GPUImageFilterGroup();
                filterGroup7.addFilter(new GPUImageGrayscaleFilter());
                filterGroup7.addFilter(new GPUImageSaturationFilter(0f));
                filterGroup7.addFilter(new GPUImageBrightnessFilter(0.0f));
                filterGroup7.addFilter(new GPUImageContrastFilter(1.5f));
                gpuImage.setFilter(filterGroup7);
                break;
        }

        try {
            // The folder is created on first use, so the first preview write has somewhere to go.
            File mediaStorageDir = new File(Const.FOLDERS.FILTER_THUMB_PATH);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            File mediaStorageFile = new File(mediaStorageDir, filterName);

            ImageSaver imageSaver = new ImageSaver(activity);
            imageSaver.setDirectoryName(mediaStorageFile.getAbsolutePath());
            imageSaver.saveJpeg(gpuImage.getBitmapWithFilterApplied(currentBitmap));
        } catch (Throwable e) {
            Log.d("Throwable", "saveFilterImage: " + e.getMessage());
        }

    }


    /**
     * The result replaces filterBitmap, so each call works on the output of the previous
     * adjustment and of the chosen filter, not on original.
     */
    public void changeBitmapBrightness(float progress, float toValue) {
        filterBitmap = BitmapUtils.changeBitmapBrightness(filterBitmap, progress, toValue);
        imageView.setImageBitmap(filterBitmap);
    }

    /**
     * The arguments go to BitmapUtils.changeBitmapContrast in the order toValue, progress, which
     * differs from the brightness call.
     */
    public void changeBitmapContrast(float progress, int toValue) {
        filterBitmap = BitmapUtils.changeBitmapContrast(filterBitmap, toValue, progress);
        imageView.setImageBitmap(filterBitmap);
    }

    /**
     * Only redisplays the current filterBitmap. No earlier adjustment is undone, since the
     * previous bitmaps are not kept.
     */
    public void resetBrightBitmap() {
        imageView.setImageBitmap(filterBitmap);
    }

    /**
     * Hands the "pointArray" and "currentSelectedPoint" extras back unchanged with RESULT_OK, so
     * the caller can restore its crop state.
     */
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("pointArray", activity.getIntent().getStringArrayListExtra("pointArray"));
        intent.putExtra("currentSelectedPoint", activity.getIntent().getIntExtra("currentSelectedPoint", 0));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Runs once for each tap on the filter list. The dialog is shown on the UI thread before
     * rendering and dismissed after the result is displayed.
     */
    @SuppressLint("StaticFieldLeak")
    class FilterImageTask extends AsyncTask<Void, Void, Void> {
        private int position;
        private String name;
        private ProgressDialog progressDialog;

        public FilterImageTask(int position, String name) {
            this.position = position;
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(activity, "", "Processing..");
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // "Original" shares the original bitmap object itself instead of rendering a copy.
                if (name.equals("Original")) {
                    filterBitmap = original;
                } else {

                    ApplyGroupFilter(name);
                    // If loading never produced a bitmap, filterBitmap keeps its previous value.
                    if (original != null)
                        filterBitmap = gpuImage.getBitmapWithFilterApplied(original);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Scroll so the selected filter does not sit at the edge of the list
                int currentFirstVisPos = customLayoutManager.findFirstVisibleItemPosition();
                int currentLastVisPos = customLayoutManager.findLastVisibleItemPosition();
                // Example: with positions 2 to 5 visible, tapping 2 or 3 scrolls toward 1, and
                // tapping 4 or 5 scrolls toward 6. Position 0 never scrolls back.
                if (position == currentFirstVisPos || position == currentFirstVisPos + 1) {
                    if (position != 0) {
                        filterRecyclerView.smoothScrollToPosition(position - 1);
                    }
                } else if (position == currentLastVisPos || position == currentLastVisPos - 1) {
                    filterRecyclerView.smoothScrollToPosition(position + 1);
                }

                imageView.setImageBitmap(filterBitmap);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the outer progressDialog field, not a local, so onPostExecute dismisses the same dialog
     * it opened.
     */
    class loadingBitmapAsync extends AsyncTask<String, Void, String> {
        String path;

        loadingBitmapAsync(String path) {
            this.path = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(activity, "", "Processing..");
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // If the singleton holds no bitmap, null is returned and onPostExecute shows an alert
            // and leaves the screen instead of building the list.
            original = BitmapSingleton.getInstance().getBitmap();
            if (original == null) return null;
            filterBitmap = getFilter().getBitmapWithFilterApplied(original);
            // Previews are rendered from thumbBitmap, not from original. Each call to
            // saveFilterImage replaces the renderer's filter, so the last filter written stays set
            // until a tap changes it.
            Bitmap thumbBitmap = BitmapUtils.transform(original, 150f, 150f);
            // All eight previews are written before onPostExecute creates the adapter.
            for (int i = 0; i < filterNames().size(); i++) {
                saveFilterImage(filterNames().get(i).getFilterName(), thumbBitmap);
            }

            return "success";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) {

                // The alert's button runs onBackPressed, which returns RESULT_OK with the caller's
                // point data.
                progressDialog.dismiss();
                CDialog.getInstance().alertDialog(activity, (dialog, which) -> {
                    dialog.dismiss();
                    onBackPressed();

                });
                return;
            }
            imageView.setImageBitmap(filterBitmap);
            setFilterAdapter();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The layout manager must be attached to the list, because FilterImageTask reads the visible
     * positions from customLayoutManager to decide where to scroll.
     */
    private void setFilterAdapter() {
        filterRecyclerView.setLayoutManager(customLayoutManager);
        FilterAdapter adapter = new FilterAdapter(activity, filterNames(), new FilterListener() {
            @Override
            public void onItemClick(View view, int position, String name) {
                new FilterImageTask(position, name).execute();
            }
        });
        filterRecyclerView.setAdapter(adapter);
    }

    @SuppressLint("StaticFieldLeak")
    class rotateBitmapAsync extends AsyncTask<Bitmap, Void, Bitmap> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = ProgressDialog.show(activity, "", "Processing...");
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // This runs off the UI thread, and the view is updated only in onPostExecute.
            filterBitmap = BitmapUtils.RotateImageBitmap(filterBitmap, 90f);
            original = BitmapUtils.RotateImageBitmap(original, 90f);
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap b) {
            imageView.setImageBitmap(filterBitmap);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }


}
