/*
 * Lays out a native ad inside this RelativeLayout, using ads supplied by a GoogleNativeAdLoader.
 * setNativeAdLoader registers a receiver on the loader, and show() then asks the loader for its
 * held ad or a new load. When the receiver gets an ad and isRefresh was true, refreshAd replaces
 * this view's children with an inflated ad layout, fills its assets, binds the ad and calls the
 * I_Ad callback. The height and margin setters only affect ads laid out after they are called.
 */
package elrenia.camscanner.ElreniaGoogleAd;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import elrenia.camscanner.R;

public class GoogleNativeAdView extends RelativeLayout{

    /**
     * Fired after an ad has been bound in refreshAd.
     */
    public interface I_Ad {
        void load();
    }

    private GoogleNativeAdLoader googlenativeadLoader;
    /**
     * Kept so that onDetachedFromWindow can tell whether the loader still holds this view's
     * receiver.
     */
    private GoogleNativeAdLoader.I_ad receiver;
    private I_Ad callback;

    /**
     * At 0 or below, the ad layout is added with its inflated params and the margins are ignored;
     * above 0 it spans the full width at this height with the four margins.
     */
    private int height;

    private int mleft;
    private int mtop;
    private int mright;
    private int mbottom;


    
    public GoogleNativeAdView(Context context) {
        super(context);
    }

    public GoogleNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoogleNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Does nothing before setNativeAdLoader; once a loader is set, it delivers a held ad to this
     * view's receiver or starts a load.
     */
    public void show(){


        try{
            if(googlenativeadLoader!=null)
            googlenativeadLoader.showAd();
        }catch (Exception e)
        {
            Log.i("eeeeeeeeee",e.toString());

        }

    }

    /**
     * setNativeAdLoader must have run first, as the loader is used without a null check.
     */
    public boolean isAdLoaded()
    {
        return googlenativeadLoader.isAdLoaded();
    }

    public void setHeight(int h)
    {
        height = h;
    }
    public void setMarginLeft(int h)
    {
        mleft = h;
    }
    public void setMarginTop(int h)
    {
        mtop = h;
    }
    public void setMarginRight(int h)
    {
        mright = h;
    }
    public void setMarginBottom(int h)
    {
        mbottom = h;
    }


   /**
    * Replaces whatever receiver the loader had, including another view's. With isRefresh false the
    * ad still reaches the receiver but is only logged, not shown.
    */
   public void setNativeAdLoader(GoogleNativeAdLoader nativeAd, boolean isRefresh) {
        try {
            googlenativeadLoader=nativeAd;
            googlenativeadLoader.setReceiver(receiver = new GoogleNativeAdLoader.I_ad() {
                @Override
                public void init(UnifiedNativeAd unified) {

                    try {
                        if (isRefresh) {
                            Log.e("GoogleNativeAdView", "refresh");

                            refreshAd(unified);
                        }
                        Log.i("eeeeeeeee","ad loaded");
                    } catch (Exception e) {
                    }
                }
            });


        }catch (Exception e){
            Log.i("eeeeeeeee",e.toString());

        }



    }



    /**
     * A null ad is ignored. removeAllViews keeps repeated calls from stacking ad layouts.
     */
    public void refreshAd(UnifiedNativeAd nativeAd) {
        if (nativeAd != null) {
            removeAllViews();
            // Inflated against this view for its layout params but not attached; the addView calls
            // below attach it.
            UnifiedNativeAdView unifiedNativeAdView=(UnifiedNativeAdView)LayoutInflater.from(getContext()).inflate(R.layout.google_unified_native_ad,this,false);


            if (height > 0) {
                RelativeLayout.LayoutParams lay = new	RelativeLayout.LayoutParams	(ViewGroup.LayoutParams.MATCH_PARENT,height);
                lay.leftMargin = mleft;
                lay.topMargin = mtop;
                lay.rightMargin = mright;
                lay.bottomMargin = mbottom;
                this.addView(unifiedNativeAdView,	lay);
            } else {
                this.addView(unifiedNativeAdView);
            }
            // Registering each asset view tells the ad view which child shows which asset; the
            // lookups below read them back.
            unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.unified_app_icon_view));
            unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.unified_headline_view));
            unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.unified_ad_body));
            unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.unified_call_to_action_view));
            unifiedNativeAdView.setStarRatingView(unifiedNativeAdView.findViewById(R.id.unified_ad_stars));
            unifiedNativeAdView.setPriceView(unifiedNativeAdView.findViewById(R.id.unified_ad_price));

            // A missing icon is removed with GONE, while a missing body, rating or price uses
            // INVISIBLE and keeps its space.
            NativeAd.Image icon = nativeAd.getIcon();
            if (icon != null) {

                Drawable iconDrawable = icon.getDrawable();
            if (	iconDrawable	!=	null	)
                { ((ImageView)(unifiedNativeAdView.getIconView())).setImageDrawable	(iconDrawable); }
            else
                { unifiedNativeAdView.getIconView()	.setVisibility(View.GONE); }
            } else {
                unifiedNativeAdView.getIconView()	.setVisibility(View.GONE);
            }
            ((TextView)(unifiedNativeAdView.getHeadlineView())).setText(nativeAd.getHeadline());

            if (nativeAd.getBody()	==	null)
            { unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE); }
            else
            {
                unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView)(unifiedNativeAdView.getBodyView())).setText(nativeAd.getBody());
            }
            if (nativeAd.getStarRating()	==	null)
            { unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE); }
            else
            {
                ((RatingBar) (unifiedNativeAdView.getStarRatingView())).setRating(nativeAd.getStarRating().floatValue());
                unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if(nativeAd.getPrice()==null){
                unifiedNativeAdView.getPriceView().setVisibility(View.INVISIBLE);
            }else{
                unifiedNativeAdView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView)(unifiedNativeAdView.getPriceView())).setText(nativeAd.getPrice());
            }

            // The body gets two lines only when neither rating nor price is present; if either
            // exists it is cut to one.
            if(nativeAd.getStarRating()==null && nativeAd.getPrice()==null)
            {
                ((TextView)(unifiedNativeAdView.getBodyView())).setMaxLines(2);
            }
            else{
                ((TextView)(unifiedNativeAdView.getBodyView())).setMaxLines(1);
            }
            ((Button)(unifiedNativeAdView.getCallToActionView())).setText(nativeAd.getCallToAction());

            // The ad is bound after every asset is filled, and then the callback runs.
            unifiedNativeAdView.setNativeAd(nativeAd);
            if (callback != null) {
                callback.load();
            }
        }
    }

    /**
     * The held ad is not destroyed here, so the loader can still hand it to the next receiver.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Only this view's own receiver is cleared; a newer view's stays registered.
            if(googlenativeadLoader!=null && googlenativeadLoader.receiver == receiver) {
                googlenativeadLoader.clearReceiver();
            }
        } catch (Exception e) {
        }
    }

    public void setCallback(I_Ad callback) {
        this.callback = callback;
    }
}
