package elrenia.camscanner.ElreniaActivity.FromSharePack;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

import net.sourceforge.opencamera.Util.BitmapUtils;

import elrenia.camscanner.ElreniaActivity.ScannerPack.DVScannerActivity;
import elrenia.camscanner.ElreniaInterfaces.OnDownloadCompleteListener;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.CDialog;
import elrenia.camscanner.ElreniaUtils.DateTimeUtils;
import elrenia.camscanner.ElreniaUtils.DownloadImageTask;
import elrenia.camscanner.ElreniaUtils.RealPathUtil;

public class SingleImageActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CDialog.hideKeyboard(SingleImageActivity.this);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND with an image/ MIME type is handled.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (imageUri != null) {
            if (imageUri.toString().startsWith("content://com.google.android")) {
                new DownloadImageTask(
                        SingleImageActivity.this, imageUri, ".jpg",
                        new OnDownloadCompleteListener() {
                            @Override
                            public void onDownload(String filePath) {
                                // The download is decoded before copying so that a file which is
                                // not a usable image stops here; a null bitmap shows an error and
                                // closes.
                                Bitmap bitmap=BitmapUtils.getBitmapFromString(filePath);
                                if(bitmap==null) {
                                    Toast.makeText(SingleImageActivity.this, "error", Toast.LENGTH_SHORT).show();
                                    finish();
                                }else {
                                    setData(filePath);
                                }
                            }

                            @Override
                            public void onError() {
                                Toast.makeText(SingleImageActivity.this, "error", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }).execute();
            } else {
                // Tries getImagePath, then getImageFilePath, then the raw URI path, keeping the
                // first non-null result.
                String path = RealPathUtil.getInstance().getImagePath(SingleImageActivity.this, imageUri);
                if (path == null) {
                    path = RealPathUtil.getInstance().getImageFilePath(SingleImageActivity.this, imageUri);
                }
                if (path == null) {
                    path = imageUri.getPath();
                }
                // Rejects paths that did not resolve and files inside the app's own data
                // directory.
                if (path == null || AppUtility.isInAppDataDir(this, path)) {
                    Toast.makeText(SingleImageActivity.this, "error", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    setData(path);
                }
            }
        } else {
            Toast.makeText(SingleImageActivity.this, "error", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    private void setData(String path) {
        // Each import gets a new timestamped copy named Const.fileName plus a timestamp plus .jpg;
        // the scanner receives both the copy's path and the source path.
        File originFile = AppUtility.getOutputMediaFile(Const.FOLDERS.ORIGINAL_ROOT_PATH,
                Const.fileName + DateTimeUtils.getTimeStamp() + ".jpg");
        try {
            AppUtility.copyFile(new File(path), originFile);
            Intent imageScanIntent = new Intent(SingleImageActivity.this, DVScannerActivity.class);
            imageScanIntent.putExtra("originPicturePath", originFile.getPath());
            imageScanIntent.putExtra("path", path);
            imageScanIntent.putExtra("inputType","gallery");
            startActivity(imageScanIntent);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(SingleImageActivity.this, "error", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
