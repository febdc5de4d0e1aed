package elrenia.camscanner.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The page pager of the preview screen (photo_vp). PreviewController drives it only through
 * RecyclerView's own members, so it adds nothing to them.
 */
public class FastScrollerRecyclerView extends RecyclerView {

    public FastScrollerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
