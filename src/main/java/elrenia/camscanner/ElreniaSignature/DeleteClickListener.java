/*
 * Callback receiving a clicked view and the file path it concerns.
 */
package elrenia.camscanner.ElreniaSignature;

import android.view.View;

public interface DeleteClickListener {
    void onClick(View view, String filePath);
}
