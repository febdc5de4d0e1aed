package elrenia.camscanner.ElreniaInterfaces;

/**
 * onDownload receives a title string; onError carries no cause.
 */
public interface OnDownloadCompleteListener {
    public void onDownload(String title);
    public void onError();
}
