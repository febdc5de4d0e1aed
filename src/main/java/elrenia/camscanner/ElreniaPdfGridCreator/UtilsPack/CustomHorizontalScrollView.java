/*
 * A horizontal scroll container whose touch scrolling can be switched off with a flag. Scrolling
 * from code keeps working while it is off.
 */
package elrenia.camscanner.ElreniaPdfGridCreator.UtilsPack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that ignores touches while scrolling is disabled; scrollTo still works.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    private boolean enableScrolling = true;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, no touch is intercepted, so children still get their own touches.
        return enableScrolling && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means this view does not claim the gesture, so an unhandled touch goes
        // back up to the parent.
        return enableScrolling && super.onTouchEvent(ev);
    }
}
