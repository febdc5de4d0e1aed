/*
 * Fetches one native ad at a time, asking the first ad unit and falling back to the second when
 * that request fails. loading() marks the request LOADING, releases any held ad and starts the
 * first-unit request. onAdLoaded from either unit sets SUCCESS, and only the second unit's failure
 * sets FAILURE. The first ad delivered is kept in unified until destroy() or the next loading().
 * showAd() hands that ad to the receiver a view registered with setReceiver, or starts a load when
 * no ad is held and none is pending.
 */
package elrenia.camscanner.ElreniaGoogleAd;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import elrenia.camscanner.ElreniaMain.App;

public class GoogleNativeAdLoader {





   /**
    * Read only by showAd, where every value except LOADING lets a new load start, including
    * SUCCESS after destroy() has dropped the ad.
    */
   public GoogleConstants.LoadState       state      =GoogleConstants.LoadState.DEFAULT;


     /**
      * The held ad; null means there is none to show.
      */
     public UnifiedNativeAd unified;
     private  String                          nid1;
    private  String                          nid2;



	 public	interface	I_ad {
		void init(UnifiedNativeAd unified);
	}


         
	 /**
	  * A loaded ad reaches this receiver only through showAd; the load callbacks themselves just
	  * log.
	  */
	 public I_ad	receiver;

  /**
   * Nothing is requested until loading() or showAd() runs.
   */
  public GoogleNativeAdLoader(String nid1, String nid2) {

        this.nid1 = nid1;
        this.nid2 = nid2;
    }



	 /**
	  * LOADING is set first so showAd does not start a second request while this one is pending.
	  * Any held ad is released before the new request.
	  */
	 public	void    loading()
     {
     	state      = GoogleConstants.LoadState.LOADING;
     	destroy();
     	refresh();
     }

    /**
     * Leaves state untouched; with unified null, the next showAd starts a new load unless state is
     * LOADING.
     */
    public void destroy() {
        if (unified != null) {
            unified.destroy();
            unified = null;
        }
    }

        // Loads with the first ad unit; falls back to the second on failure
        private void refresh() {
            AdLoader.Builder builder = new AdLoader.Builder(App.getContext(),nid1);

            NativeAdOptions options = new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build();
            builder.withNativeAdOptions(options);

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unified) {
                    // The first ad delivered is kept; later ones are destroyed while it is held.
                    if (GoogleNativeAdLoader.this.unified == null) {
                        GoogleNativeAdLoader.this.unified = unified;
                        try {
                            if (receiver != null) {
                                Log.e("GoogleNativeAdLoader", "refresh");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        unified.destroy();
                    }
                }
            });

            // A failure here starts the second-unit request while state stays LOADING, so showAd
            // keeps waiting.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                        againRefresh();
                }

                @Override
                public void onAdLoaded() {

                    state = GoogleConstants.LoadState.SUCCESS;
                }
            });

            // loadAd returns at once; results arrive through the listeners above.
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

    /**
     * Same setup as refresh() but for the second ad unit, with no further fallback after it.
     */
    public void againRefresh() {

        AdLoader.Builder builder = new AdLoader.Builder(App.getContext(), nid2);

        NativeAdOptions newOptions = new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build();
        builder.withNativeAdOptions(newOptions);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unified) {
                if (GoogleNativeAdLoader.this.unified == null) {
                    GoogleNativeAdLoader.this.unified = unified;
                    try {
                        if (receiver != null) {
                            Log.e("GoogleNativeAdLoader", "again refresh");
                        }
                    } catch (Exception e) {
                    }
                } else {
                    unified.destroy();
                }
            }
        });

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The only place FAILURE is set. A later showAd may start a fresh load.
                state = GoogleConstants.LoadState.FAILURE;
                Log.e("GoogleNativeAdLoader", "Failed to load ad");
            }

            @Override
            public void onAdLoaded() {

                state = GoogleConstants.LoadState.SUCCESS;
            }
        });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * With no receiver nothing happens. A held ad goes to receiver.init; otherwise a load starts
     * unless one is pending. For example, after a second-unit failure state is FAILURE and unified
     * is null, so the next call runs loading().
     */
    public void	showAd()
    {
        try {
            if (receiver == null) {
                return;
            }

            if( unified != null )
            {
                 receiver.init(unified);
            } else if (GoogleConstants.LoadState.LOADING != state) {
                loading();
            }
        } catch (Exception e) {
            Log.i("eeeeeeeee", e.toString());
        }
    }

    /**
     * Depends only on whether an ad is held, not on state.
     */
    public		boolean       isAdLoaded() {
        if (unified != null)
            return true;
        return false;
    }

    /**
     * Only one receiver is kept: a new one replaces the old, and clearReceiver sets it back to
     * null.
     */
    public		void	setReceiver(I_ad adInstance)
     {
          receiver = adInstance;
     }
     public 	void	clearReceiver()
     {
          receiver = null;
     }





}
