/*
 * Hosts the photo filter screen: it wires the rotate, edit, brightness, contrast, reset and OK
 * controls to a DFilterController and places ads around them. At creation it shows the shared
 * AdMob native ad if that ad is already loaded, and otherwise a Facebook banner. A counter kept in
 * Preference decides when OK is interrupted by an interstitial. A tap while the counter is below 2
 * increments it and proceeds straight to the controller, while a tap at 2 or more tries an
 * interstitial and resets the counter to 0. On every branch the controller's onOkButtonClicked
 * runs, either at once or when the interstitial is closed or dismissed.
 */
package elrenia.camscanner.ElreniaActivity.FilterPack;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaGoogleAd.GoogleNativeAdManager;
import elrenia.camscanner.ElreniaGoogleAd.GoogleNativeAdView;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.PhotoUtil;
import elrenia.camscanner.ElreniaUtils.Preference;

public class DVFilterActivity extends AppCompatActivity {
    /**
     * Created only when the counter is 2 or more at creation, so it can be null; showInsertial
     * checks for that.
     */
    InterstitialAd admobInterstitialAd;
    private DFilterController filterController;
    /**
     * Fallback interstitial, created only after the AdMob interstitial fails to load; onDestroy
     * destroys it.
     */
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    private Preference preference;
    GoogleNativeAdView nativeAdView;
    /**
     * Set only when the native ad was not ready, which is why onDestroy null-checks it.
     */
    private AdView fbAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        AppUtility.freeMemory();
        preference = new Preference(DVFilterActivity.this);
        nativeAdView = findViewById(R.id.adView);
        nativeAdView.setHeight(PhotoUtil.dpToPx(60));
        nativeAdView.setNativeAdLoader(GoogleNativeAdManager.getInstance().getHomeNativeAd(),true);
        // The native ad comes from a shared manager and may already be loaded when this screen
        // opens; if it is not, a Facebook banner is added to its own container instead of waiting.
        if(nativeAdView.isAdLoaded()){
            Log.e("admob ad","show");
            nativeAdView.show();
        }
        else
        {
            Log.e("facebook ad","show");
            fbAdView = new AdView(this, getString(R.string.fb_banner_home), AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.fb_banner_container);
            adContainer.addView(fbAdView);
            fbAdView.loadAd();
        }
        // The interstitial is preloaded only when the counter says the next OK tap will want one;
        // the tap handler reads the counter again using the same threshold of 2.
        if (preference.getFilterInterstitialCount() >= 2) {
            loadAdmobInsertial();
        }
        // The controller is created and its image loaded before any of the listeners below can
        // call it.
        filterController = new DFilterController(DVFilterActivity.this);
        filterController.loadImage();
        findViewById(R.id.rotate_right_ib).setOnClickListener(view -> {
            filterController.rotatePhoto();
        });
        findViewById(R.id.editImageBright).setOnClickListener(view -> {
            filterController.editImage();
        });
        SeekBar brightnessSeekBar = findViewById(R.id.brightnessSeekBar);
        brightnessSeekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(DVFilterActivity.this, R.color.CameraFocus), PorterDuff.Mode.MULTIPLY);
        brightnessSeekBar.getThumb().setColorFilter(ContextCompat.getColor(DVFilterActivity.this, R.color.CameraFocus), PorterDuff.Mode.SRC_IN);
        // The range is 0 to 500 with 250 as the neutral midpoint; the label shows progress / 5, so
        // 250 displays as 50 and 500 as 100.
        brightnessSeekBar.setMax(500);
        brightnessSeekBar.setProgress(250);
        TextView txtBright = findViewById(R.id.txtBrightCount);
        int brightCount = brightnessSeekBar.getProgress() / 5;
        txtBright.setText(String.valueOf(brightCount));
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Runs on every change, including the setProgress calls made by the reset button,
                // so the label always matches the bar.
                int brightCount = brightnessSeekBar.getProgress() / 5;
                txtBright.setText(String.valueOf(brightCount));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The bitmap is re-filtered only when the drag ends, not on every step. Progress
                // below 20 (p below 0.2) is ignored and the image keeps its last brightness.
                // Otherwise the factor is progress / 200, so 250 gives 1.25 and 20 gives 0.1.
                float p = seekBar.getProgress() / 100f;
                if (p >= 0.2) {
                    filterController.changeBitmapBrightness(seekBar.getProgress() / 200f, 1f);
                }
            }
        });
        SeekBar contrastSeekBar = findViewById(R.id.contrastSeekBar);
        contrastSeekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(DVFilterActivity.this, R.color.CameraFocus), PorterDuff.Mode.MULTIPLY);
        contrastSeekBar.getThumb().setColorFilter(ContextCompat.getColor(DVFilterActivity.this, R.color.CameraFocus), PorterDuff.Mode.SRC_IN);
        contrastSeekBar.setMax(500);
        contrastSeekBar.setProgress(250);
        TextView txtContrast = findViewById(R.id.txtContrastCount);
        int contrastCount = contrastSeekBar.getProgress() / 5;
        txtContrast.setText(String.valueOf(contrastCount));
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int contrastCount = contrastSeekBar.getProgress() / 5;
                txtContrast.setText(String.valueOf(contrastCount));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Unlike brightness there is no lower cutoff: the factor is progress / 200, so 0
                // gives 0.0, 250 gives 1.25 and 500 gives 2.5.
                filterController.changeBitmapContrast(seekBar.getProgress() / 200f, 1);
            }
        });
        // setProgress fires onProgressChanged but not onStopTrackingTouch, so the labels return to
        // 50 while the image is restored separately through resetBrightBitmap.
        findViewById(R.id.imgReSetImage).setOnClickListener(view -> {
            contrastSeekBar.setProgress(250);
            brightnessSeekBar.setProgress(250);
            filterController.resetBrightBitmap();

        });

        findViewById(R.id.ok_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Insertial count", preference.getFilterInterstitialCount() + "...");

                // At 2 or more, the controller step is left to showInsertial or to the ad's close
                // callback, and the counter restarts at 0. Below 2 it counts up and proceeds at
                // once, so every third OK tap (counts 0, 1, then 2) attempts an interstitial.
                if (preference.getFilterInterstitialCount() >= 2) {
                    showInsertial();
                    preference.setFilterInterstitialCount(0);
                } else {
                    preference.setFilterInterstitialCount(preference.getFilterInterstitialCount() + 1);
                    filterController.onOkButtonClicked();
                }
            }
        });

    }

    /**
     * Tries AdMob first and then Facebook; if neither has loaded it proceeds directly, so OK still
     * completes without an ad.
     */
    private void showInsertial() {
        if (admobInterstitialAd != null && admobInterstitialAd.isLoaded() ) {
            Log.e("show insertial", "admob");
            admobInterstitialAd.show();

        } else if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()){
            fbInterstitialAd.show();
            Log.e("show insertial", "facebook");
        }
        else
        {
            Log.e("show insertial", "not load");
            filterController.onOkButtonClicked();
        }
    }

    /**
     * Builds and loads the AdMob interstitial; its listener continues the OK flow when the ad
     * closes and starts a Facebook interstitial load when it fails.
     */
    private void loadAdmobInsertial() {
        admobInterstitialAd = new InterstitialAd(DVFilterActivity.this);
        admobInterstitialAd.setAdUnitId(getResources().getString(R.string.full));
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitialAd.loadAd(adRequest);
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();


            }

            @Override
            public void onAdClosed() {
                // The OK action was deferred while the ad was on screen, so it runs here once the
                // ad closes.
                filterController.onOkButtonClicked();

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("Insertial", "Ad Failed to Load");
                // This is the fallback; showInsertial picks the Facebook ad if it has loaded by
                // the time OK is tapped.
                loadFacebookAd();
            }

        });
    }

    private void loadFacebookAd() {
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(DVFilterActivity.this, getString(R.string.fb_full_insertial));

        InterstitialAdListener adListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("insertial Ad", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                Log.e("insertial Ad", "Interstitial ad dismissed.");
                // Completes the deferred OK action after the Facebook interstitial is dismissed.
                filterController.onOkButtonClicked();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Only logs; later, showInsertial sees an unloaded ad and proceeds without it.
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
                        .withAdListener(adListener)
                        .build());
    }

    @Override
    public void onDestroy() {
        // Either Facebook object may be null, because each is created only on its fallback path.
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
        // Back is handed entirely to the controller and the default handling is not invoked here,
        // so whether the screen closes depends on the controller.
        filterController.onBackPressed();
    }

}
