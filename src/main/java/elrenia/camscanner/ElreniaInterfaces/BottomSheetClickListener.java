/*
 * Callback that reports which bottom-sheet option was picked, as an int.
 */
package elrenia.camscanner.ElreniaInterfaces;

public interface BottomSheetClickListener {
    void onClick(int pick);
}
