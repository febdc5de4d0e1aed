/*
 * Shows a note group's scanned pages in a swipeable preview and wires each toolbar and
 * action-sheet button to a PreviewController, which holds the note group and the current page. A
 * Google native ad fills the banner slot when one is already loaded; otherwise a Facebook banner
 * is created instead. Sharing runs behind an interstitial. The Google interstitial is tried first,
 * then a Facebook one that is loaded only after the Google one fails, and the share itself runs
 * when the ad is dismissed. Back and the signature screen's result both go through the controller,
 * and back returns the possibly edited group to the caller.
 */
package elrenia.camscanner.ElreniaActivity.PreviewPack;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import org.parceler.Parcels;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaGoogleAd.GoogleNativeAdManager;
import elrenia.camscanner.ElreniaGoogleAd.GoogleNativeAdView;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.PhotoUtil;
import elrenia.camscanner.ElreniaUtils.Preference;
import elrenia.camscanner.db.models.NoteGroup;

public class DVPreviewActivity extends AppCompatActivity {
    /**
     * Stays null unless the Google interstitial fails to load, so every use checks for null first.
     */
    private InterstitialAd fbInterstitialAd;
    private LinearLayout loutPreviewActionSet;
    private LinearLayout llMain;
    private Preference preference;
    private PreviewController previewController;
    /**
     * Created only when no Google native ad was ready, so it stays null in the other case and is
     * destroyed only if set.
     */
    private AdView fbAdView;
    GoogleNativeAdView googleNativeAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        AppUtility.freeMemory();
        init();

        googleNativeAdView = findViewById(R.id.adView);
        googleNativeAdView.setHeight(PhotoUtil.dpToPx(60));
        // Reuses the shared home native ad from the singleton manager; whether it has already
        // loaded decides which banner is shown below.
        googleNativeAdView.setNativeAdLoader(GoogleNativeAdManager.getInstance().getHomeNativeAd(), true);

        if (googleNativeAdView.isAdLoaded()) {
            Log.e("admob ad", "show");
            googleNativeAdView.show();
        } else {
            Log.e("facebook ad", "show");

            // Fallback banner of height 50, placed in its own container rather than in the native
            // ad view.
            fbAdView = new AdView(DVPreviewActivity.this, DVPreviewActivity.this.getString(R.string.fb_banner_home), AdSize.BANNER_HEIGHT_50);

            LinearLayout adContainer = findViewById(R.id.fb_banner_container);
            adContainer.addView(fbAdView);
            fbAdView.loadAd();
        }
        // Kept as a local final so the share click listener below can check and show it.
        final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.full));

        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                // The share is deferred until the user closes the ad, so a shown interstitial
                // always ends in the share sheet.
                previewController.ShareSinglePdfImage();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.e("Insertial", "Ad Failed to Load");
                // A failed Google load starts the Facebook interstitial as the second choice for
                // the share button.
                loadFacebookAd();
            }
        });
        // Must come after setContentView because the constructor looks up views; it finishes the
        // activity when the intent carries no note group.
        previewController = new PreviewController(this);
        // If the controller finished the activity for lack of a note group, nothing else is set
        // up.
        if (isFinishing()) return;
        preference = new Preference(this);
        previewController.loadImage();
        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.imgEdit).setOnClickListener(v -> previewController.reEdit());
        findViewById(R.id.lout_Share).setOnClickListener(v -> {
            // Share order: loaded Google interstitial, else loaded Facebook interstitial, else
            // share at once; both ad paths share on dismissal.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    fbInterstitialAd.show();
                } else {
                    previewController.ShareSinglePdfImage();
                }
            }
        });
        findViewById(R.id.loutDelete).setOnClickListener(v -> previewController.deleteDialog());
        findViewById(R.id.loutAddSignature).setOnClickListener(v -> previewController.signDialog());
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.action_up);
        // Opening the action sheet hides the main bar; Cancel and back reverse both visibility
        // changes.
        findViewById(R.id.loutPreviewAction).setOnClickListener(v -> {
            loutPreviewActionSet.startAnimation(animation);
            loutPreviewActionSet.setVisibility(View.VISIBLE);
            llMain.setVisibility(View.GONE);
        });
        findViewById(R.id.txtCancel).setOnClickListener(v -> {
            loutPreviewActionSet.setVisibility(View.GONE);
            llMain.setVisibility(View.VISIBLE);
        });

        findViewById(R.id.loutSaveToAlbum).setOnClickListener(v -> previewController.saveFile());
        findViewById(R.id.loutMailMySelf).setOnClickListener(v -> {
            // A null value means no address was saved yet, so the dialog asks for one and stores
            // it; later taps mail straight to the saved address.
            String mail = preference.getString("user_mail");
            if (mail == null) {
                previewController.dialogMailToSelf(preference);
            } else {
                previewController.mailToMySelf(mail);
            }
        });

        findViewById(R.id.loutPdfPreview).setOnClickListener(v -> previewController.createPdf("share", false,this));
        // Same "share" mode as the preview button, but with the pages flag set to true.
        findViewById(R.id.loutPdfPages).setOnClickListener(v -> previewController.createPdf("share", true, this));

        findViewById(R.id.loutAirPrint).setOnClickListener(v -> {
            // Printing goes through the PDF print task only on KitKat and above; older versions
            // just get a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                previewController.createPdfAirPrint("print",this);
            } else {
                Toast.makeText(this, "Your Sdk Version Not Supported !", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the Facebook interstitial that the share button falls back to; its dismissal shares
     * the current page, just as the Google ad's close does.
     */
    private void loadFacebookAd() {
        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_full_insertial));

        InterstitialAdListener interstitialListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("insertial Ad", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("insertial Ad", "Interstitial ad dismissed.");
                previewController.ShareSinglePdfImage();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed Facebook load is only logged, so the share button then shares directly.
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

        fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build());

    }

    private void init() {
        loutPreviewActionSet = findViewById(R.id.loutPreviewActionSet);
        llMain = findViewById(R.id.llMain);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one signDialog uses to start the signature screen, so this
        // delivers the new signature to the controller.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            assert data != null;
            previewController.updateSign(data);
        }
    }


    @Override
    public void onDestroy() {
        // Ad views are destroyed before super.onDestroy so they release their resources while the
        // activity is still valid.
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }
        super.onDestroy();
        AppUtility.freeMemory();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open action sheet; only a second press leaves the screen.
        if (loutPreviewActionSet.getVisibility() == View.VISIBLE) {
            loutPreviewActionSet.setVisibility(View.GONE);
            llMain.setVisibility(View.VISIBLE);
        } else {
            Intent resultIntent = new Intent();
            // The result carries the controller's current group, which may have fewer notes after
            // deletes or a new signature, plus its note count.
            resultIntent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(previewController.getNoteGroup()));
            resultIntent.putExtra("noteGroupSize", previewController.getSize());
            setResult(RESULT_OK, resultIntent);
            finish();
        }

    }
}
