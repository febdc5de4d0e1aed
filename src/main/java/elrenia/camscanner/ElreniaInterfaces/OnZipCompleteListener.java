package elrenia.camscanner.ElreniaInterfaces;

import java.util.ArrayList;

/**
 * onDownload receives a list of strings; onError carries no cause.
 */
public interface OnZipCompleteListener {
    public void onDownload(ArrayList<String> title);
    public void onError();
}
