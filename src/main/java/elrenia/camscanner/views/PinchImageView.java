package elrenia.camscanner.views;

import android.content.Context;
import android.util.AttributeSet;

import com.jsibbold.zoomage.ZoomageView;

/**
 * The filter screen's page view: an ImageView that zooms and pans with two fingers.
 */
public class PinchImageView extends ZoomageView {

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
