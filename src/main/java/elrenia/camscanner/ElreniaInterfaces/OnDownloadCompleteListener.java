package elrenia.camscanner.ElreniaInterfaces;

/**
 * onDownload receives the path of the file saved; onError carries no cause.
 */
public interface OnDownloadCompleteListener {
    public void onDownload(String path);
    public void onError();
}
