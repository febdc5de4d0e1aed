/*
 * Lets the user place signature images as movable stickers over a document page and save the
 * combined picture. The page path arrives in the "ImageUri" extra and is loaded into documentImage
 * once the layout has been laid out. Signatures come either from the horizontal list of saved
 * files or from a new capture: camera (request 101) or gallery (request 102) leads to
 * DVSignatureCropActivity (request 1111), and AsyncTaskRunner then extracts the crop, stores one
 * variant as a new list entry and adds the other as a sticker. Saving runs SignatureImageSave,
 * which draws the sticker layer over the decoded page, writes it under Const.signPath, returns
 * that path with the "position" extra and may show an interstitial before finishing. The
 * signatureCropped flag carries the fact that a bitmap is already extracted from onActivityResult
 * through to setSticker.
 */
package elrenia.camscanner.ElreniaSignature;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import net.sourceforge.opencamera.MainActivity;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaManager.ImageManager;
import elrenia.camscanner.ElreniaSignature.sticker.BitmapStickerIcon;
import elrenia.camscanner.ElreniaSignature.sticker.DeleteIconEvent;
import elrenia.camscanner.ElreniaSignature.sticker.DrawableSticker;
import elrenia.camscanner.ElreniaSignature.sticker.Sticker;
import elrenia.camscanner.ElreniaSignature.sticker.StickerView;
import elrenia.camscanner.ElreniaSignature.sticker.ZoomIconEvent;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.CDialog;
import elrenia.camscanner.views.AspectRatioFrameLayout;

public class DVSignatureAddActivity extends AppCompatActivity {
    StickerView stickerView;
    ImageView documentImage ;
    View signatureListView;
    SignatureAdapter signatureAdapter;
    private InterstitialAd fbInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd iad;
    /**
     * Set true only when a crop result arrives; setSticker then skips ink extraction for that
     * bitmap, reloads the signature list and sets it back to false, so later picks from the list
     * are extracted again.
     */
    Boolean signatureCropped=false;
    // picks a random placement position for a newly added sticker
    private int getRandom() {
        // nextInt(array.length) gives an index from 0 to 4, so each of the five values comes back
        // with equal chance; addSticker receives it as its position argument.
        int[] array = {1, 2, 4, 8, 16};

        return array[new Random().nextInt(array.length)];
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_signature);
        findById();
        setAdapter();

        // The Google interstitial starts loading at once so it may be ready when a save finishes;
        // onSaveFinished shows it only if isLoaded is true.
        iad = new com.google.android.gms.ads.InterstitialAd(this);
        final AdRequest adRequest = new AdRequest.Builder().build();
        iad.setAdUnitId(getResources().getString(R.string.full));
        iad.loadAd(adRequest);




        // Only a failed load does anything: it starts the Facebook interstitial as a fallback,
        // which onSaveFinished shows when the Google one is not loaded.
        iad.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("Insertial","Ad Failed to Load");
                loadFacebookAd();
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });


        // Every sticker gets two handles, one wired to DeleteIconEvent and one to ZoomIconEvent,
        // created with the position values 0 and 3.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_close_white_18dp),
                0);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_scale)
                , 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon));
        // Any touch on the sticker area unlocks it and, when the list has items and its captured
        // view is visible, calls update(false) on the adapter. Returning false leaves the event to
        // StickerView's own handling, so dragging and zooming still work.
        stickerView.setOnTouchListener((v, event) -> {
            stickerView.setLocked(false);
            if (signatureAdapter.getSize()!=0) {
                if (signatureListView.getVisibility() ==View.VISIBLE) {
                    signatureAdapter.update(false);
                }
            }
            return false;
        });
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
            }
            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                stickerView.setLocked(false);
            }
            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
            }
            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }
            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }
            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }
            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }
            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
            }

        });
        RelativeLayout userSpaceLayout = findViewById(R.id.userSpace_layout);
        // post runs the load after the layout pass; the screen's pixel width and height go to
        // ImageManager together with the page path, and loadingTarget receives the bitmap.
        userSpaceLayout.post(() -> {
            String path = getIntent().getStringExtra("ImageUri");
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ImageManager.i.loadPhotoUncached(path, metrics.widthPixels, metrics.heightPixels, loadingTarget);
        });

        // A tap on the page itself locks the sticker view, but only when there is at least one
        // sticker, and runs the same list update as a touch on the sticker area.
        documentImage.setOnClickListener(v -> {
            if (stickerView.getStickerCount() != 0) {
                stickerView.setLocked(true);
            }
            if (signatureAdapter.getSize()!=0) {
                if (signatureListView.getVisibility() ==View.VISIBLE) {
                    signatureAdapter.update(false);
                }
            }
        });
        // Leaving with stickers placed asks for confirmation; with none it finishes without
        // setting a result.
        findViewById(R.id.loutBack).setOnClickListener(v -> {
            if (stickerView.getStickerCount() == 0) {
                finish();
            } else {
                showExitDialog();
            }
        });
        // Exactly four saved signatures shows the limit warning; any other count opens the camera
        // or gallery choice.
        findViewById(R.id.loutSign).setOnClickListener(v -> {
            if (signatureAdapter.getSize()==4){
                attentionDialog();
            }else {
                showDialogNotificationAction();
            }

        });
        // Nothing placed means nothing to write, so the screen just finishes with no result.
        findViewById(R.id.loutSave).setOnClickListener(v -> {
            if (stickerView.getStickerCount() == 0) {
                finish();
            } else {
                save();
            }
        });

    }

    /**
     * Built only after the Google load fails, so fbInterstitialAd stays null until then, which
     * onSaveFinished checks; the listener only logs.
     */
    private void loadFacebookAd() {
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(DVSignatureAddActivity.this, getString(R.string.fb_full_insertial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("insertial Ad", "Interstitial ad displayed.");
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("insertial Ad", "Interstitial ad dismissed.");
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("insertial Ad", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }
            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("insertial Ad", "Interstitial ad is loaded and ready to be displayed!");
            }
            @Override
            public void onAdClicked(Ad ad) {
                Log.d("insertial Ad", "Interstitial ad clicked!");
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("insertial Ad", "Interstitial ad impression logged!");
            }
        };
        fbInterstitialAd.loadAd(
                fbInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * The view is locked first; SignatureImageSave then renders stickerView into a bitmap in its
     * onPreExecute, on the main thread.
     */
    private void save() {
        stickerView.setLocked(true);
        new SignatureImageSave().execute(new Void[0]);
    }

    private void showExitDialog() {
        // The listener passed here dismisses the dialog and finishes the activity, so placed
        // stickers are dropped without saving.
        CDialog.getInstance().alertDialog(this, "Note", "Are you sure to leave without saving the changes?",
                "Discard", "Cancel", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
    }

    /**
     * Not cancelable, so the button is the only way out; it calls update(true) on the adapter
     * before dismissing, and the button label keeps its given case.
     */
    private void attentionDialog(){
        AlertDialog.Builder attDialog = new AlertDialog.Builder(this);
        attDialog.setTitle("Warning");
        attDialog.setMessage("You can only up to 4 signature templates.Please long press to delete one first.");
        attDialog.setCancelable(false);
        attDialog.setPositiveButton("I got it", (dialog, id) -> {
            signatureAdapter.update(true);
            dialog.dismiss();
        });
        AlertDialog greyAlert = attDialog.create();
        greyAlert.show();
        greyAlert.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
    }


    /**
     * Option 0 opens the camera activity with signFlag set (request 101) and option 1 the system
     * image picker (request 102); onActivityResult forwards both to the crop screen. Exceptions
     * while building the sheet are only printed.
     */
    private void showDialogNotificationAction() {
        try{
            String[] options = new String[]{getResources().getString(R.string.scan_your_signature), getResources().getString(R.string.import_from_album)};
            int[] icons = new int[]{R.drawable.ic_camera, R.drawable.ic_gallery};
            CDialog.getInstance().bottomSheet(this, "Please Select",  options, icons, position -> {
                if (position==0){
                    Intent intentCamera = new Intent(DVSignatureAddActivity.this, MainActivity.class);
                    intentCamera.putExtra("signFlag",true);
                    startActivityForResult(intentCamera,101);
                 }
                if (position==1){
                    Intent gallery= new Intent(Intent.ACTION_PICK);
                    gallery.setType("image/*");
                    startActivityForResult(gallery,102);
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    private void findById() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        stickerView =  findViewById(R.id.sticker_view);
        documentImage=findViewById(R.id.document_image);
    }

    /**
     * Resolves to the .temp directory inside the app's private files directory; File treats the
     * leading slash of the child as a separator, not as a root.
     */
    private File folder() {
        File contextDir = getFilesDir();
        return new File(contextDir, "/.temp");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery: the picked content Uri goes on as a string, and the crop screen resolves it to
        // a file path.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
           Uri mediaUri = data.getData();
           Intent intentCrop = new Intent(DVSignatureAddActivity.this,DVSignatureCropActivity.class);
           assert mediaUri != null;
           intentCrop.putExtra("imageUri",mediaUri.toString());
           intentCrop.putExtra("type","gallery");
           startActivityForResult(intentCrop,1111);
        }
        // Camera: no data is forwarded, because the crop screen reads the captured frame from
        // fixed files in external storage.
        if (resultCode == RESULT_OK && requestCode == 101) {
            Intent intentCrop = new Intent(DVSignatureAddActivity.this,DVSignatureCropActivity.class);
            intentCrop.putExtra("type","camera");
            startActivityForResult(intentCrop,1111);
        }
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            assert data != null;
            String returnPath = data.getStringExtra("cropped_image");
            if (returnPath == null) {
                Toast.makeText(DVSignatureAddActivity.this, "null", Toast.LENGTH_SHORT).show();
            } else {
                // The flag is raised before setSignature so that setSticker, reached after
                // extraction, does not extract the bitmap a second time.
                signatureCropped=true;
                stickerView.setLocked(false);
                setSignature(SignatureUtils.getBitmapFromString(returnPath));
            }
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        AppUtility.freeMemory();

    }

    /**
     * The bitmap reaches the task through its constructor, and extractSignature works from that
     * field.
     */
    private void setSignature(Bitmap signatureBitmap){
        new AsyncTaskRunner(signatureBitmap).execute(new Bitmap[0]);

    }

    /**
     * Rebuilds the list from SignatureFileUtils on every call: in onCreate, onResume, after a
     * delete and after a new signature is stored. The first callback adds a picked file as a
     * sticker, the second asks to delete it, and the third keeps the item view that the touch and
     * click handlers test for visibility.
     */
    private void setAdapter() {
        RecyclerView recyclerView = findViewById(R.id.signature_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
       List<String> list = new SignatureFileUtils(getApplicationContext()).getSignaturePaths();
         signatureAdapter = new SignatureAdapter(list, (view, path) -> {
            try {
                if (path == null) {
                    Toast.makeText(DVSignatureAddActivity.this, "null", Toast.LENGTH_SHORT).show();
                } else {
                    stickerView.setLocked(false);
                    Bitmap signatureBitmap = SignatureUtils.getBitmapFromString(path);
                    // signatureCropped is false here, so setSticker converts this bitmap with
                    // extractInk(..., false) before adding it.
                    setSticker(signatureBitmap);


                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }, (view, path) -> {
            deleteDialog(path);
        }, view -> {
            signatureListView=view;
        });
        recyclerView.setAdapter(signatureAdapter);

    }
    /**
     * Deletes only on confirmation, and reloads only when the file existed; the update(false) then
     * goes to the newly built adapter.
     */
    private void deleteDialog(String filePath){
        CDialog.getInstance().alertDialog(DVSignatureAddActivity.this, "Information",
                "Confirm Delete?", "Delete", "Cancel", (dialog, which) -> {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                        setAdapter();
                        signatureAdapter.update(false);
                    }
                    dialog.dismiss();
                });
    }

    private void setSticker(Bitmap bitmap) {
        Bitmap enhancedBitmap;
        if (!signatureCropped){

            enhancedBitmap=SignatureUtils.extractInk(DVSignatureAddActivity.this,bitmap,false);

        }else{
            enhancedBitmap=bitmap;
        }

        Drawable bitmapDrawable = new BitmapDrawable(getResources(), enhancedBitmap);

        // Each sticker goes in at one of the five random positions from getRandom.
        stickerView.addSticker(new DrawableSticker(bitmapDrawable), getRandom());

        // After a fresh crop the list is reloaded so the signature file just written shows up, and
        // the flag is cleared for the next pick.
        if(signatureCropped){
            setAdapter();
            signatureCropped=false;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here makes the list reflect files changed while another activity was in front.
        setAdapter();
    }
    @Override
    public void onBackPressed() {
        if (stickerView.getStickerCount() == 0) {
            finish();
        } else {
            showExitDialog();
        }
    }
    /**
     * The result copies bmp1's size and config; bmp2 is drawn from the top-left corner and
     * anything past bmp1's bounds is clipped, so SignatureImageSave scales bmp2 to the page size
     * first.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }
    /**
     * The loading dialog opens in onPrepareLoad and either outcome closes it. On success the
     * frame's aspect ratio is width divided by height, e.g. 1000 by 1500 gives about 0.667, fitted
     * with RESIZE_MODE_FIT, before the bitmap is shown.
     */
    private Target loadingTarget = new Target() {
        ProgressDialog progressDialog;
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AspectRatioFrameLayout resizeRatioFrameLayout =  findViewById(R.id.aspectRatioFrameLayout);
                resizeRatioFrameLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                resizeRatioFrameLayout.setAspectRatio((float) bitmap.getWidth() / bitmap.getHeight());
                documentImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            try {
                progressDialog = ProgressDialog.show(DVSignatureAddActivity.this, "", "Loading..");
                progressDialog.setCancelable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Raw AsyncTask, so parameters, progress and result are Object and are cast in the helper
     * methods; onPreExecute and onPostExecute run on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    class AsyncTaskRunner extends AsyncTask {
        ProgressDialog progressDialog;

        Bitmap bitmap;
        Bitmap storedBitmap;
        AsyncTaskRunner(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
        @Override
        protected Object doInBackground(Object[] objects) {
            return extractSignature((Bitmap[]) objects);
        }
        @Override
        protected void onPostExecute(Object result) {
            saveSignature((Bitmap) result);
        }
        @Override
        protected void onProgressUpdate(Object[] objects) {
            clearStickers((Bitmap[]) objects);

        }
        protected Bitmap extractSignature(Bitmap... bitmaps) {
            // storedBitmap is set on the background thread and read in onPostExecute. AsyncTask
            // makes fields set in doInBackground visible there.
            storedBitmap = SignatureUtils.extractInk(DVSignatureAddActivity.this, bitmap,true);
            // Both passes use the constructor's bitmap: the true variant is kept in storedBitmap
            // for the saved list file, the false variant is returned and becomes the sticker.
            return SignatureUtils.extractInk(DVSignatureAddActivity.this, bitmap,false);
        }

        @SuppressLint("SimpleDateFormat")
        protected void saveSignature(Bitmap retrievedBitmap) {
            // Day comes before month, and HH is the 0 to 23 hour. Two saves in the same second get
            // the same name.
            String file_name = "Sign" + new SimpleDateFormat("yyyy-dd-MM HH.mm.ss").format(new Date()).concat(".png");
            File newSigDirectory = DVSignatureAddActivity.this.folder();

            // mkdirs creates any missing parent as well.
            if(!newSigDirectory.exists()){
                newSigDirectory.mkdirs();
            }
            File file = new File(newSigDirectory, file_name);

            Log.d("path", file.getAbsolutePath());
            // storedBitmap, the true-mode extraction, is what ImageSaver writes, while the sticker
            // uses the returned variant.
            new ImageSaver(DVSignatureAddActivity.this)
                    .setFileName(file_name)
                    .setDirectoryName(file.getAbsolutePath())
                    .save(storedBitmap);

            // signatureCropped is still true here, so setSticker adds this bitmap unchanged and
            // then reloads the list.
            setSticker(retrievedBitmap);
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // Shown before extraction starts and dismissed in saveSignature once the sticker is
            // added.
            this.progressDialog = ProgressDialog.show(DVSignatureAddActivity.this, "Please Wait", "Extracting Signature....");
        }

        protected void clearStickers(Bitmap... bitmaps) {
            stickerView.removeAllStickers();
        }
    }
    /**
     * The page decode, sticker rendering, scaling and overlay all happen in onPreExecute on the
     * main thread; only the file write runs in doInBackground.
     */
    @SuppressLint("StaticFieldLeak")
    class SignatureImageSave extends AsyncTask {
        Bitmap overlayBitmap;

        ProgressDialog progressDialog;

        private SignatureImageSave() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(DVSignatureAddActivity.this, "", "Processing..");
            // The page is decoded again from its path, and the sticker layer is scaled to the
            // page's width and height so overlay lines them up from the top-left corner.
            Bitmap doc = BitmapFactory.decodeFile(getIntent().getStringExtra("ImageUri"));
            Bitmap signature = stickerView.createBitmap();
            signature = SignatureUtils.scaleBitmap(signature, doc.getWidth(),doc.getHeight());
            overlayBitmap = overlay(doc, signature);


        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveSignedImage((Void[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSaveFinished((String) result);
        }

        /**
         * The output keeps the source file's name under Const.signPath, so saving the same page
         * again reuses that name; the returned string becomes the result path.
         */
        protected String saveSignedImage(Void... params) {
            String oriPath = getIntent().getStringExtra("ImageUri");
            String fileName = new File(oriPath).getName();
            return AppUtility.saveImageTemp(DVSignatureAddActivity.this, overlayBitmap, Const.signPath+fileName, fileName);
        }

        /**
         * The result carries AddSignaturePath and echoes the position extra (0 when absent). It is
         * set before any interstitial shows and before finish, and the Facebook ad is tried only
         * when the Google one is not loaded.
         */
        protected void onSaveFinished(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            int position = getIntent().getIntExtra("position",0);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("AddSignaturePath", result);
            resultIntent.putExtra("position", position);
            setResult(RESULT_OK, resultIntent);

            if (iad.isLoaded()) {
                iad.show();
            } else if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {

                fbInterstitialAd.show();
            }

            DVSignatureAddActivity.this.finish();


        }
    }
}
