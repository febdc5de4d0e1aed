package elrenia.camscanner.ElreniaSignature.sticker;

import android.view.MotionEvent;

/**
 * What a BitmapStickerIcon does when touched. StickerView passes the touch on while the
 * finger that went down on the icon stays down.
 */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
