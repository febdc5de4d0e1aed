/*
 * Callbacks the adapter fires on taps and long presses, passing the row position and whether
 * selection mode is on.
 */
package elrenia.camscanner.ElreniaAdapters.NotegroupAdapterPack;

import android.view.View;
import android.widget.CheckBox;

public interface NoteGroupListener {
  void onItemClick(View view, int position, boolean notify);

  void onItemLongClick(View view, int position, boolean notify, NoteGroupItem noteGroupItem, CheckBox checkBox);
}
