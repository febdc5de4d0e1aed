/*
 * Pairs an int drawable value with a title string in two public fields.
 */
package elrenia.camscanner.ElreniaUtils;

public class BottomSheetModel {

    public BottomSheetModel(int drawable, String title) {
        this.drawable = drawable;
        this.title = title;
    }

    public int drawable;
    public String title;
}
