/*
 * Declares a callback with a single argument-less onSave method that returns nothing.
 */
package elrenia.camscanner.ElreniaActivity.FilterPack;

public interface SaveFilterListener {
    void onSave();
}
