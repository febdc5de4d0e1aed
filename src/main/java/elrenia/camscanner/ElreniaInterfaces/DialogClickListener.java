package elrenia.camscanner.ElreniaInterfaces;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Receives the clicked dialog together with a title string.
 */
public interface DialogClickListener {
    void onClick(MaterialDialog dialog, String title);
}
