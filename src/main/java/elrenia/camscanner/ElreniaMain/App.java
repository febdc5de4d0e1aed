/*
 * Application subclass that sets up process-wide services before any activity runs.
 * attachBaseContext installs MultiDex and stores the instance in a static field, which getContext
 * reads. onCreate then initializes the image manager through ManagerInitializer, the DBFlow
 * database, Universal Image Loader and both ad SDKs, requesting a native ad last.
 */
package elrenia.camscanner.ElreniaMain;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.raizlabs.android.dbflow.config.FlowManager;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaGoogleAd.GoogleNativeAdManager;

public class App extends Application {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static App application;

   /**
    * Relies on application being set in attachBaseContext; a call before that throws
    * NullPointerException.
    */
   public static Context getContext() {
       return application.getApplicationContext();
   }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
        application = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ManagerInitializer.i.init(getApplicationContext());
        FlowManager.init(this);
        initImageLoader(getApplicationContext());
        AudienceNetworkAds.initialize(this);
        loadAd();

    }
    private void loadAd() {
        // The ad SDK is initialized with the app id string before the native ad manager requests
        // an ad.
        MobileAds.initialize(this, getString(R.string.app_id));
        GoogleNativeAdManager.getInstance().loadAd(this);
    }
    public void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Connect timeout 5 s and read timeout 20 s, given in milliseconds.
        config.imageDownloader(new BaseImageDownloader(getApplicationContext(), 5 * 1000, 20 * 1000));
        config.threadPoolSize(3);
        config.diskCache(new UnlimitedDiskCache(getCacheDir()));
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 40 * 1024 * 1024 is 2,097,152,000 bytes, about 2 GB, which still fits in an int.
        config.diskCacheSize(50 * 40 * 1024 * 1024);
        ImageLoader.getInstance().init(config.build());
    }
}
