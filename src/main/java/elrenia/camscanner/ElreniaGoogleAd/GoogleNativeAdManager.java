/*
 * Holds one process-wide pair of native ad loaders, one for the home placement and one for the
 * scan placement, each built from two ad unit strings. loadAd must run first. It creates the
 * loaders and registers lifecycle callbacks that start loads when certain activities resume and
 * release ads when the home activity is destroyed. The getters hand these loaders to views and
 * return null until loadAd has run.
 */
package elrenia.camscanner.ElreniaGoogleAd;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaActivity.NotePack.DVHomeActivity;
import elrenia.camscanner.ElreniaActivity.SplashScreen;

public class GoogleNativeAdManager {

    private static GoogleNativeAdManager googlenativeadmanager;

    
    private GoogleNativeAdLoader homeAdLoader;
    private GoogleNativeAdLoader scanAdLoader;
    private GoogleNativeAdLoader googlenativeadloader3;



    private GoogleNativeAdManager(){
    }


    /**
     * The null check repeats inside the lock so that a thread which waited on it does not build a
     * second instance.
     */
    public static GoogleNativeAdManager getInstance(){
        if(googlenativeadmanager==null){
                synchronized (GoogleNativeAdManager.class){
                    if (googlenativeadmanager==null){
                        googlenativeadmanager=new GoogleNativeAdManager();
                    }
                }
        }
        return googlenativeadmanager;
    }



    /**
     * Each call builds fresh loaders and registers another set of lifecycle callbacks.
     */
    public void loadAd(Application application){

        homeAdLoader=new GoogleNativeAdLoader(application.getString(R.string.home_native_1),application.getString(R.string.home_native_2));
        scanAdLoader=new GoogleNativeAdLoader(application.getString(R.string.scan_native_1),application.getString(R.string.scan_native_2));

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                a_resume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                a_destroy(activity);
            }
        });

    }






    /**
     * loading() drops any held ad first, so each resume of DVHomeActivity replaces the scan ad
     * with a new request; resuming SplashScreen starts the home ad request.
     */
    public void a_resume(Activity activity) {


        if (activity instanceof SplashScreen) {
            homeAdLoader.loading();
        } else if (activity instanceof DVHomeActivity) {
            scanAdLoader.loading();
        }

    }

    /**
     * Only DVHomeActivity's destruction releases ads, and it releases both.
     */
    public void a_destroy(Activity activity) {

          if (activity instanceof DVHomeActivity) {
            homeAdLoader.destroy();
            scanAdLoader.destroy();
        }

    }



    public GoogleNativeAdLoader getHomeNativeAd() {
        return homeAdLoader;
    }

    public GoogleNativeAdLoader getScanNativeAd() {
        return scanAdLoader;
    }

    public GoogleNativeAdLoader getNativeAd3() {
        return googlenativeadloader3;
    }

    
}
