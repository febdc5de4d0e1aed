/*
 * Contract pairing init, which takes a Context, with a matching clear call.
 */
package elrenia.camscanner.ElreniaInterfaces;

import android.content.Context;

public interface Initializer {
    void init(Context context);
    void clear();
}
