package elrenia.camscanner.ElreniaInterfaces;

import java.util.ArrayList;

/**
 * onDownload receives the paths of the files made; onError carries no cause.
 */
public interface OnZipCompleteListener {
    public void onDownload(ArrayList<String> paths);
    public void onError();
}
