/*
 * Shows one note group's scanned pages and hands every user action on them to a
 * NoteGroupController, which does the sharing, mailing, PDF building, printing, saving, deleting
 * and importing. The activity itself swaps layouts between normal mode and a selection mode
 * tracked by the controller's notify flag. It chooses whether an action covers the selected pages
 * or all pages, and it tints the action icons when the controller reports a selection size.
 * Sharing can wait behind an interstitial: a Google one is loaded at creation, a Facebook one only
 * after the Google one fails, and closing either runs the pending share. onActivityResult passes
 * camera, gallery and scanner results on to the scanner screens and feeds returned note groups
 * back to the controller.
 */
package elrenia.camscanner.ElreniaActivity.NoteGroupPack;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.sourceforge.opencamera.MainActivity;
import net.sourceforge.opencamera.Util.BitmapUtils;

import org.parceler.Parcels;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaActivity.ScannerPack.DVScannerActivity;
import elrenia.camscanner.ElreniaActivity.ScannerViewPack.DVScannerViewActivity;
import elrenia.camscanner.ElreniaGoogleAd.GoogleNativeAdManager;
import elrenia.camscanner.ElreniaGoogleAd.GoogleNativeAdView;
import elrenia.camscanner.ElreniaInterfaces.OnDownloadCompleteListener;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.DownloadImageTask;
import elrenia.camscanner.ElreniaUtils.PhotoUtil;
import elrenia.camscanner.ElreniaUtils.Preference;
import elrenia.camscanner.ElreniaUtils.RealPathUtil;
import elrenia.camscanner.db.models.NoteGroup;

/**
 * Implements NoteGroupListener so the controller, which is given this activity in onCreate, can
 * call back into notifyUpdate, notifySize and onDelete to keep the toolbar in step with its
 * selection state.
 */
public class DVNoteGroupActivity extends AppCompatActivity implements NoteGroupController.NoteGroupListener {

    /**
     * Created in onCreate after the ad setup; every click handler and ad callback reads this field
     * when it fires, not when it is registered.
     */
    private NoteGroupController noteGroupController;
    private LinearLayout loutSingleActivity, loutMultiActivity, loutPreviewActionSet, llMain;
    private ImageView imgSelection, ic_share, ic_mail, ic_delete, ic_more;
    private Preference preference;
    /**
     * Set by createImageFile and rebuilt in the cameraRequestCode branch of onActivityResult; both
     * point at temp.jpg in the external storage root.
     */
    String tempImagePath;
    final int cameraRequestCode = 8765;
    /**
     * Records which share button was tapped so the interstitial close callbacks know what to
     * share; when shareSingleRequested is false they share all pages.
     */
    boolean shareSingleRequested = false, shareAllRequested = false;
    GoogleNativeAdView googleAdView;
    /**
     * Stays null until the Google interstitial reports a load failure, so the share handlers check
     * it for null before asking whether it is loaded.
     */
    private InterstitialAd fbInterstitialAd;
    /**
     * Only created when the native Google ad was not loaded at startup; onDestroy releases it if
     * present.
     */
    private AdView fbAdView;

    /**
     * Builds the screen, chooses a banner source, preloads an interstitial, creates the controller
     * and wires every button. init must run right after setContentView because the handlers and
     * listener callbacks use the views it looks up.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_group);
        AppUtility.freeMemory();
        init();

        googleAdView = findViewById(R.id.adView);
        googleAdView.setHeight(PhotoUtil.dpToPx(60));
        googleAdView.setNativeAdLoader(GoogleNativeAdManager.getInstance().getHomeNativeAd(), true);
        // The native ad is shown only if it is already loaded at this moment; otherwise a Facebook
        // banner is built and added to the separate fb_banner_container instead.
        if (googleAdView.isAdLoaded()) {
            Log.e("admob ad", "show");
            googleAdView.show();
        }else {
            Log.e("facebook ad", "show");

            fbAdView = new AdView(this, getString(R.string.fb_banner_home), AdSize.BANNER_HEIGHT_50);
            // Add the ad view to your activity layout
            LinearLayout adContainer = findViewById(R.id.fb_banner_container);

            adContainer.addView(fbAdView);

            // Request an ad
            fbAdView.loadAd();
        }

        // Loaded up front so it may be ready by the time a share button is tapped; declared final
        // because the share lambdas below capture it.
        final com.google.android.gms.ads.InterstitialAd ad = new com.google.android.gms.ads.InterstitialAd(DVNoteGroupActivity.this);
        ad.setAdUnitId(getResources().getString(R.string.full));
        ad.loadAd(new AdRequest.Builder().build());

        ad.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                super.onAdOpened();
            }

            // Runs the share that was deferred while the ad was on screen, using the flag set by
            // whichever share button opened the ad.
            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.

                if (shareSingleRequested) {
                    noteGroupController.ShareOrMailImages(noteGroupController.getSelected(), "share");
                } else {
                    noteGroupController.ShareOrMailImages(noteGroupController.getAll(), "share");
                }

            }

            // The Facebook interstitial is only requested from here, so on a successful Google
            // load fbInterstitialAd stays null.
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Fall back to the Facebook interstitial
                Log.e("Insertial", "Ad Failed to Load");
                loadFacebookAd();
            }
        });

        noteGroupController = new NoteGroupController(this);
        // Registers this activity as the controller's NoteGroupListener before the images are
        // loaded on the next line.
        noteGroupController.setOnCropImageCompleteListener(this);
        noteGroupController.noteGroupImageLoad();


        findViewById(R.id.loutBack).setOnClickListener(v -> onBackPressed());

        findViewById(R.id.loutEditName).setOnClickListener(view -> noteGroupController.showRenameDialog());

        // Toggles selection mode. Both branches tint the icons grey with notifySize(0), then flip
        // the controller's flag, the selection icon and the single or multi action bar together so
        // they stay consistent.
        findViewById(R.id.loutSelection).setOnClickListener(v -> {
            if (noteGroupController.getNotify()) {
                notifySize(0);
                noteGroupController.updateNotify(false);
                imgSelection.setImageResource(R.drawable.ic_selection);
                loutSingleActivity.setVisibility(View.GONE);
                loutMultiActivity.setVisibility(View.VISIBLE);
            } else {
                notifySize(0);
                noteGroupController.updateNotify(true);
                imgSelection.setImageResource(R.drawable.ic_cancel_selection);
                loutSingleActivity.setVisibility(View.VISIBLE);
                loutMultiActivity.setVisibility(View.GONE);

            }
        });

        findViewById(R.id.loutMailSingle).setOnClickListener(v -> noteGroupController.ShareOrMailImages(noteGroupController.getSelected(), "mail"));

        findViewById(R.id.loutMailAll).setOnClickListener(v -> noteGroupController.ShareOrMailImages(noteGroupController.getAll(), "mail"));

        // Prefers the Google interstitial, then the Facebook one, and shares the selected pages at
        // once only when neither is ready; with an ad shown, the share happens in that ad's close
        // callback.
        findViewById(R.id.loutShareSingle).setOnClickListener(v -> {
            shareSingleRequested = true;
            shareAllRequested = false;

            // Show an interstitial first if one is ready, otherwise share directly
            if (ad.isLoaded()) {
                ad.show();
            } else if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                fbInterstitialAd.show();
            } else {
                noteGroupController.ShareOrMailImages(noteGroupController.getSelected(), "share");
            }
        });

        // Same order as the single share but for all pages; shareSingleRequested is cleared so the
        // close callbacks pick getAll.
        findViewById(R.id.loutShareAll).setOnClickListener(v -> {
            shareAllRequested = true;
            shareSingleRequested = false;

            // Show an interstitial first if one is ready, otherwise share directly
            if (ad.isLoaded()) {
                ad.show();
            } else if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                fbInterstitialAd.show();
            } else {
                noteGroupController.ShareOrMailImages(noteGroupController.getAll(), "share");
            }
        });

        findViewById(R.id.loutDelete).setOnClickListener(v -> noteGroupController.onDeleteOptionClicked(noteGroupController.getSelected()));


        // Loaded once and reused by both "more" buttons to slide in the action sheet.
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.action_up);

        // Opens the action sheet over the whole group and hides the main content until Cancel or
        // back closes it.
        findViewById(R.id.loutAllMore).setOnClickListener(v -> {
            loutPreviewActionSet.startAnimation(animation);
            loutPreviewActionSet.setVisibility(View.VISIBLE);
            llMain.setVisibility(View.GONE);
        });

        // Does nothing while no page is selected, so the sheet only opens in selection mode with
        // at least one page.
        findViewById(R.id.loutSingleMore).setOnClickListener(v -> {
            if (noteGroupController.getSelected().size() == 0)
                return;
            loutPreviewActionSet.startAnimation(animation);
            loutPreviewActionSet.setVisibility(View.VISIBLE);
            llMain.setVisibility(View.GONE);
        });

        // In selection mode the PDF covers only the selected pages, otherwise every page; the
        // pages button below differs only in the third argument.
        findViewById(R.id.loutPdfPreview).setOnClickListener(v -> {
            if (noteGroupController.getNotify())
                noteGroupController.createPdf(noteGroupController.getSelected(), "share", false, DVNoteGroupActivity.this);
            else
                noteGroupController.createPdf(noteGroupController.getAll(), "share", false, DVNoteGroupActivity.this);
        });

        findViewById(R.id.loutPdfPages).setOnClickListener(v -> {
            if (noteGroupController.getNotify())
                noteGroupController.createPdf(noteGroupController.getSelected(), "share", true, DVNoteGroupActivity.this);
            else
                noteGroupController.createPdf(noteGroupController.getAll(), "share", true, DVNoteGroupActivity.this);
        });

        findViewById(R.id.loutAirPrint).setOnClickListener(v -> {

            // The print path is tried only on API 19 and later; older devices get a toast and
            // nothing is printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (noteGroupController.getNotify())
                    noteGroupController.createPdfAirPrint(noteGroupController.getSelected(), "print", DVNoteGroupActivity.this);
                else
                    noteGroupController.createPdfAirPrint(noteGroupController.getAll(), "print", DVNoteGroupActivity.this);
            } else {
                Toast.makeText(DVNoteGroupActivity.this, "Your Sdk Version Not Supported !", Toast.LENGTH_SHORT).show();
            }

        });

        findViewById(R.id.loutSaveToAlbum).setOnClickListener(v -> {
            if (noteGroupController.getNotify())
                noteGroupController.saveFile(noteGroupController.getSelected());
            else
                noteGroupController.saveFile(noteGroupController.getAll());
        });

        // A stored "user_mail" value sends the mail straight away; with none stored, the
        // controller shows a dialog and gets the preference object, through which it can keep the
        // address.
        findViewById(R.id.loutMailMySelf).setOnClickListener(v -> {
            String email = preference.getString("user_mail");
            if (noteGroupController.getNotify()) {
                if (email == null)
                    noteGroupController.dialogMailToSelf(preference, noteGroupController.getSelected());
                else
                    noteGroupController.mailToMySelf(email, noteGroupController.getSelected());
            } else {
                if (email == null)
                    noteGroupController.dialogMailToSelf(preference, noteGroupController.getAll());
                else
                    noteGroupController.mailToMySelf(email, noteGroupController.getAll());
            }
        });

        // Closes the action sheet the same way the first step of onBackPressed does and refreshes
        // the list through the controller.
        findViewById(R.id.txtCancel).setOnClickListener(v -> {
            if (loutPreviewActionSet.getVisibility() == View.VISIBLE) {
                loutPreviewActionSet.setVisibility(View.GONE);
                llMain.setVisibility(View.VISIBLE);
                noteGroupController.notifyDataSetChanged();
            }
        });

        findViewById(R.id.loutAddCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteGroupController.openCameraLib();
            }
        });

        findViewById(R.id.loutImportGallery).setOnClickListener(v -> noteGroupController.selectImageFromGallery());


    }

    //Load Facebook Ad
    private void loadFacebookAd() {
        // Instantiate an InterstitialAd object.
        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_full_insertial));

        // Create listeners for the Interstitial Ad

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("insertial Ad", "Interstitial ad displayed.");
            }

            // Same rule as the Google close callback: the selected pages when a single share was
            // requested, otherwise all pages.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("insertial Ad", "Interstitial ad dismissed.");

                if (shareSingleRequested) {
                    noteGroupController.ShareOrMailImages(noteGroupController.getSelected(), "share");
                } else {
                    noteGroupController.ShareOrMailImages(noteGroupController.getAll(), "share");
                }

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("insertial Ad", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("insertial Ad", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("insertial Ad", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("insertial Ad", "Interstitial ad impression logged!");
            }
        };

        fbInterstitialAd.loadAd(
                fbInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Points tempImagePath at temp.jpg in the external storage root and returns that file without
     * creating it.
     */
    private File createImageFile() {

        File f = new File(Environment.getExternalStorageDirectory().toString());
        File file = new File(f, "temp.jpg");
        tempImagePath = file.getAbsolutePath();
        return file;
    }

    /**
     * Looks up the views that mode switching and icon tinting change, and creates the Preference
     * used by the mail-to-myself button.
     */
    private void init() {

        loutSingleActivity = findViewById(R.id.loutSingleActivity);
        loutMultiActivity = findViewById(R.id.loutMultiActivity);
        loutPreviewActionSet = findViewById(R.id.loutPreviewActionSet);
        llMain = findViewById(R.id.llMain);

        imgSelection = findViewById(R.id.imgSelection);
        ic_share = findViewById(R.id.ic_share);
        ic_mail = findViewById(R.id.ic_mail);
        ic_delete = findViewById(R.id.ic_delete);
        ic_more = findViewById(R.id.ic_more);

        preference = new Preference(this);

    }

    /**
     * One try block handles camera, batch preview and gallery results, and any exception there
     * shows a generic toast. A second try block handles request code 1 on its own, so it still
     * runs after the first block fails, unless showing that toast also throws.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {


            //result from the opencamera library: single image goes to the scanner, batch goes to the preview
            if (requestCode == 4112 && resultCode == RESULT_OK && data != null) {
                ArrayList<String> returnValue = data.getStringArrayListExtra("uri_new");

                boolean isBatchMode = data.getBooleanExtra("batchMode", false);
                if (isBatchMode) {
                    Intent intent = new Intent(this, DVScannerViewActivity.class);
                    // The note group is wrapped with Parcels under its simple class name; the
                    // request code 1 branch below unwraps a group from the same key.
                    intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroupController.getNoteGroup()));
                    intent.putExtra("pathArrayList", returnValue);
                    intent.putExtra("inputType", "camera");
                    startActivityForResult(intent, 8217);
                } else {
                    Intent intent = new Intent(this, DVScannerActivity.class);
                    intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroupController.getNoteGroup()));
                    // An empty or missing path list throws here, and the outer catch turns that
                    // into the generic toast instead of opening the scanner.
                    intent.putExtra("path", returnValue.get(0));
                    intent.putExtra("originPicturePath", returnValue.get(0));
                    intent.putExtra("inputType", "camera");
                    startActivity(intent);
                }

            }

            //camera request
            if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
                // The temp path is rebuilt here, so this branch does not rely on tempImagePath
                // having been set earlier in this instance.
                File f = new File(Environment.getExternalStorageDirectory().toString());
                File file = new File(f, "temp.jpg");
                tempImagePath = file.getAbsolutePath();

                Intent intent = new Intent(this, DVScannerActivity.class);
                intent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(noteGroupController.getNoteGroup()));
                intent.putExtra("path", tempImagePath);
                intent.putExtra("originPicturePath", tempImagePath);
                intent.putExtra("inputType", "camera");
                startActivity(intent);
            }

            //result from the batch preview: reopen the camera library in edit mode
            if (requestCode == 8217 && resultCode == RESULT_OK && null != data) {

                // Defaults to 0 when the preview did not send a size.
                int bitmapSizeList = data.getIntExtra("bitmapSizeList", 0);
                ArrayList<Integer> integerArrayList = data.getIntegerArrayListExtra("integerArrayList");
                ArrayList<String> returnValue = data.getStringArrayListExtra("pathArrayList");

                Intent intent = new Intent(DVNoteGroupActivity.this, MainActivity.class);
                intent.putExtra("signFlag", false);
                intent.putExtra("editMode", true);
                intent.putExtra("bitmapSizeList", bitmapSizeList);
                intent.putExtra("integerArrayList", integerArrayList);
                intent.putExtra("pathArrayList", returnValue);
                startActivityForResult(intent, 4112);

            }

            if (requestCode == 513 && resultCode == RESULT_OK && data != null) {

                // A single picked image arrives as data.getData(); several picked images arrive as
                // ClipData and are handled in the else-if below.
                if (data.getData() != null) {
                    Uri uri = data.getData();

                    // URIs with this prefix are first copied to a local file by DownloadImageTask;
                    // the method returns right after starting it, and the result is handled later
                    // in onDownload or onError.
                    if (uri.toString().startsWith("content://com.google.android.apps.photos.content")) {

                        DownloadImageTask downloadImageTask = new DownloadImageTask(DVNoteGroupActivity.this, uri, ".jpg", new OnDownloadCompleteListener() {
                            @Override
                            public void onDownload(String path) {

                                try {
                                    // A downloaded file that BitmapUtils cannot decode gets the
                                    // no_image toast instead of opening the scanner.
                                    if (BitmapUtils.getBitmapFromString(path) == null) {
                                        Toast.makeText(DVNoteGroupActivity.this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                                    } else {
                                        noteGroupController.openScannerActivity(path, "gallery");
                                    }
                                } catch (IOException e) {
                                    Toast.makeText(DVNoteGroupActivity.this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(DVNoteGroupActivity.this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                            }
                        });

                        downloadImageTask.execute();

                        return;
                    }

                    // Tries getImagePath first and falls back to getImageFilePath; only when both
                    // return null is the no_image toast shown.
                    String imagePath = RealPathUtil.getInstance().getImagePath(this, data.getData());
                    if (imagePath != null) {
                        noteGroupController.openScannerActivity(imagePath, "gallery");
                    } else {
                        imagePath = RealPathUtil.getInstance().getImageFilePath(this, data.getData());
                        if (imagePath != null) {
                            noteGroupController.openScannerActivity(imagePath, "gallery");
                        } else {
                            Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (data.getClipData() != null) {

                    ClipData mClipData = data.getClipData();
                    ArrayList<String> imagePaths = new ArrayList<>();
                    // Each URI is resolved with the same two-step lookup. One unresolvable item
                    // stops the whole import with a toast, so no partial set is opened.
                    for (int i = 0; i < mClipData.getItemCount(); i++) {
                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();
                        String imagePath = RealPathUtil.getInstance().getImagePath(this, uri);
                        if (imagePath == null) {
                            imagePath = RealPathUtil.getInstance().getImageFilePath(this, uri);
                        }

                        if (imagePath != null) {
                            imagePaths.add(imagePath);
                        } else {
                            Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // One resolved path opens the single-page scanner; any other count, including
                    // zero from an empty ClipData, goes to the preview screen. For example, three
                    // picked images give three paths and open the preview.
                    if (imagePaths.size() == 1)
                        noteGroupController.openScannerActivity(imagePaths.get(0), "gallery");
                    else
                        noteGroupController.openScannerPreviewActivity(imagePaths, "gallery");
                }
            }
        } catch (Exception e) {
            // Showing the toast can itself throw; in that case the method returns and the request
            // code 1 handling below is skipped.
            try {
                Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
            } catch (Exception e1) {
                e1.printStackTrace();
                return;
            }
        }

        try {
            //scanning purpose
            if (requestCode == 1 && resultCode == RESULT_OK) {
                NoteGroup returnValue = Parcels.unwrap(data.getParcelableExtra(NoteGroup.class.getSimpleName()));
                // Defaults to 1 when the scanner did not send a size, and is passed with the
                // unwrapped group so the controller can refresh its adapter.
                int noteGroupSize = data.getIntExtra("noteGroupSize", 1);
                noteGroupController.notifyAdapter(true, noteGroupSize, returnValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Called by the controller when selection mode changes: true shows the single-selection action
     * bar, and false returns to the multi layout through ChangeView.
     */
    @Override
    public void notifyUpdate(boolean isNotify) {

        if (isNotify) {
            loutSingleActivity.setVisibility(View.VISIBLE);
            loutMultiActivity.setVisibility(View.GONE);
            imgSelection.setImageResource(R.drawable.ic_cancel_selection);
        } else {
            ChangeView();
            imgSelection.setImageResource(R.drawable.ic_selection);
        }
    }

    /**
     * Icons are grey for an empty selection and white for one or more; a negative size matches
     * neither branch and leaves the tint as it was.
     */
    @Override
    public void notifySize(int size) {

        if (size == 0) {

            ic_share.setColorFilter(ContextCompat.getColor(this, R.color.gray));
            ic_mail.setColorFilter(ContextCompat.getColor(this, R.color.gray));
            ic_delete.setColorFilter(ContextCompat.getColor(this, R.color.gray));
            ic_more.setColorFilter(ContextCompat.getColor(this, R.color.gray));
        } else if (size >= 1) {
            ic_share.setColorFilter(ContextCompat.getColor(this, R.color.white));
            ic_mail.setColorFilter(ContextCompat.getColor(this, R.color.white));
            ic_delete.setColorFilter(ContextCompat.getColor(this, R.color.white));
            ic_more.setColorFilter(ContextCompat.getColor(this, R.color.white));
        }

    }

    /**
     * After a delete the toolbar goes back to the non-selection layout; only views change here,
     * not the controller's flag.
     */
    @Override
    public void onDelete() {
        ChangeView();
    }


    /**
     * Back unwinds one level per press: first the action sheet, then selection mode, then the
     * activity. The activity finishes with RESULT_OK either way, with null data when the
     * FromOutside extra is true and an empty Intent otherwise.
     */
    @Override
    public void onBackPressed() {


        if (loutPreviewActionSet.getVisibility() == View.VISIBLE) {
            loutPreviewActionSet.setVisibility(View.GONE);
            llMain.setVisibility(View.VISIBLE);
            noteGroupController.notifyDataSetChanged();
        } else if (noteGroupController.getNotify()) {
            ChangeView();
            imgSelection.setImageResource(R.drawable.ic_selection);
            noteGroupController.updateNotify(false);
        } else {
            if (getIntent().getBooleanExtra("FromOutside", false)) {
                setResult(RESULT_OK, null);
                finish();
            } else {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }

    }

    /**
     * Shows the multi action bar and the plain selection icon; it only changes views, so callers
     * that need selection mode off must also clear the controller's flag.
     */
    private void ChangeView() {
        loutSingleActivity.setVisibility(View.GONE);
        loutMultiActivity.setVisibility(View.VISIBLE);
        imgSelection.setImageResource(R.drawable.ic_selection);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * The Facebook ad objects are destroyed before the superclass call; either may be null,
     * depending on which ads were created.
     */
    @Override
    public void onDestroy() {
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }
        super.onDestroy();
        AppUtility.freeMemory();


    }
}
