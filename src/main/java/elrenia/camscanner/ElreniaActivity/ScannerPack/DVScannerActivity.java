/*
 * Hosts the crop screen. After inflating its layout, it hands image loading, corner switching,
 * rotation and cropping to a ScannerController, and routes the back key and the filter screen's
 * result to that controller. A preloaded native ad fills the ad slot when one is ready; otherwise
 * a banner is created and loaded in its place.
 */
package elrenia.camscanner.ElreniaActivity.ScannerPack;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaGoogleAd.GoogleNativeAdManager;
import elrenia.camscanner.ElreniaGoogleAd.GoogleNativeAdView;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.PhotoUtil;

public class DVScannerActivity extends AppCompatActivity {
 private ScannerController scannerController;
    private AdView fbAdView;
 GoogleNativeAdView nativeAdView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        AppUtility.freeMemory();
       // The controller looks up views and reads the launch intent in its constructor, so it must
       // be built after setContentView. loadImage then starts the background load of the image and
       // its candidate corners.
       scannerController =new ScannerController(this);
      scannerController.loadImage();

        nativeAdView = findViewById(R.id.adView);
        nativeAdView.setHeight(PhotoUtil.dpToPx(60));
        nativeAdView.setNativeAdLoader(GoogleNativeAdManager.getInstance().getScanNativeAd(), true);
        // The banner is built only when no native ad is ready yet, so fbAdView stays null whenever
        // the native ad is shown.
        if (nativeAdView.isAdLoaded()) {
          nativeAdView.show();
        } else {

          fbAdView = new AdView(this,  getString(R.string.fb_banner_scan), AdSize.BANNER_HEIGHT_50);
          LinearLayout adContainer = findViewById(R.id.fb_banner_container);
          adContainer.addView(fbAdView);
          fbAdView.loadAd();
        }

     findViewById(R.id.loutSelection).setOnClickListener(v -> {
       scannerController.loutSelection();
     });
      findViewById(R.id.rotate_left_ib).setOnClickListener(v -> {
        scannerController.rotateLeft();
      });
     findViewById(R.id.rotate_right_ib).setOnClickListener(v -> {
        scannerController.rotateRight();
      });
      findViewById(R.id.ok_ib).setOnClickListener(v -> {
        scannerController.applyCrop();
      });
    }

  @Override
  public void onDestroy() {
    // fbAdView exists only on the banner path, hence the null check.
    if (fbAdView != null) {
      fbAdView.destroy();
    }
    super.onDestroy();


    AppUtility.freeMemory();
  }

  @Override
  public void onBackPressed() {
    scannerController.onBackPressed();
    
  }







  @Override
  public void onResume() {
    super.onResume();


  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
        
    // 8224 is the request code the controller uses to open the filter screen, so cancelling there
    // closes this screen as well.
    if(requestCode == 8224 && resultCode == RESULT_CANCELED){
      finish();
    }
    if( requestCode == 8224 && resultCode == RESULT_OK && data != null){

      // On success the filter screen sends back its corner list and selected index, and these
      // replace the controller's own before the user continues editing.
      ArrayList<String> pointArray = data.getStringArrayListExtra("pointArray");
       int currentSelectedPoint = data.getIntExtra("currentSelectedPoint", 0);
    if (pointArray != null) {
         scannerController.onActivityResult(pointArray, currentSelectedPoint);
      }
    }
  }
  }
