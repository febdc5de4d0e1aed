package elrenia.camscanner.ElreniaInterfaces;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Receives the clicked dialog together with the text typed into it (empty for an alert).
 */
public interface DialogClickListener {
    void onClick(MaterialDialog dialog, String input);
}
