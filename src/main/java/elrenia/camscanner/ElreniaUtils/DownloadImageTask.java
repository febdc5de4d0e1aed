/*
 * Copies the content behind a Uri, such as one a picker returns, into a new temp file under the
 * original-images folder, on a background thread behind a non-cancelable progress dialog. On
 * success the listener gets the temp file's path. Any exception while creating or copying the file
 * leads to onError instead.
 */
package elrenia.camscanner.ElreniaUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import elrenia.camscanner.ElreniaInterfaces.OnDownloadCompleteListener;
import elrenia.camscanner.ElreniaMain.Const;

public class DownloadImageTask extends AsyncTask<String, Void, String> {

    private Uri mImageUri;
    @SuppressLint("StaticFieldLeak")
    private Context context;
    private String extension;
    /**
     * Set in doInBackground and read in onPostExecute only when the copy succeeded, so the
     * listener never receives a path from a failed run.
     */
    private File tempFile;
    private ProgressDialog progressDialog;
    private OnDownloadCompleteListener onDownloadCompleteListener;


    public DownloadImageTask(Context mContext, Uri uri, String extension,
                             OnDownloadCompleteListener onDownloadCompleteListener) {
        this.context = mContext;
        this.mImageUri = uri;
        this.extension = extension;
        this.onDownloadCompleteListener = onDownloadCompleteListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", "Processing..");
        progressDialog.setCancelable(false);
    }

    @Override
    protected String doInBackground(String... Param) {
        try {
            tempFile = AppUtility.getOutputMediaFile(Const.FOLDERS.ORIGINAL_ROOT_PATH, "temp_" + extension);
            // Both streams are closed by try-with-resources even when a read fails;
            // openInputStream throws for a Uri it cannot open, which the outer catch turns into an
            // error.
            try (InputStream input = context.getContentResolver().openInputStream(mImageUri);
                 OutputStream output = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = input.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);

                }
                output.flush();
            }
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    @Override
    protected void onPostExecute(String resultString) {
        super.onPostExecute(resultString);

        if (resultString.equals("success"))
            onDownloadCompleteListener.onDownload(tempFile.getPath());
        else onDownloadCompleteListener.onError();

        if (progressDialog != null) progressDialog.dismiss();
    }

}
