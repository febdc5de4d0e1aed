/*
 * Receives several images shared from another app, turns their URIs into file paths and hands them
 * to the scanner. Paths that cannot be resolved, or that lie inside the app's own data directory,
 * are dropped. If none remain, the activity shows an error and closes. A single surviving image is
 * first copied to a new original file and opened in DVScannerActivity, while two or more are
 * passed as a list to DVScannerViewActivity. Every branch of handleSendMultiple ends by finishing
 * this activity, after either starting the next screen or reporting an error.
 */
package elrenia.camscanner.ElreniaActivity.FromSharePack;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import elrenia.camscanner.ElreniaActivity.ScannerPack.DVScannerActivity;
import elrenia.camscanner.ElreniaActivity.ScannerViewPack.DVScannerViewActivity;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.DateTimeUtils;
import elrenia.camscanner.ElreniaUtils.RealPathUtil;

public class DVMultipleImageActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND_MULTIPLE carrying a MIME type is processed.
        if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            handleSendMultiple(intent); // Handle multiple images being sent
        }
    }

    @SuppressLint("SetTextI18n")
    void handleSendMultiple(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            ArrayList<String> arrayList = new ArrayList<>();
            for (String path : RealPathUtil.getInstance().getFilePaths(imageUris)) {
                // Null paths and files already inside app data are skipped, so only external files
                // reach the scanner.
                if (path != null && !AppUtility.isInAppDataDir(this, path)) {
                    arrayList.add(path);
                }
            }
            if (arrayList.size() != 0) {
                setAdapter(arrayList);
            } else {
                Toast.makeText(DVMultipleImageActivity.this, "Error", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(DVMultipleImageActivity.this, "error", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setAdapter(ArrayList<String> arrayList) {

        // One image goes to the single-page scanner, which also receives a copy as its original;
        // two or more go to the multi-image view without any copying.
        if (arrayList.size() == 1) {

            // The copy is named Const.fileName plus a timestamp plus .jpg; the scanner is given
            // both the copy's path and the source path.
            File originFile = AppUtility.getOutputMediaFile(Const.FOLDERS.ORIGINAL_ROOT_PATH,
                    Const.fileName + DateTimeUtils.getTimeStamp() + ".jpg");
            try {
                AppUtility.copyFile(new File(arrayList.get(0)), originFile);
                Intent imageScanIntent = new Intent(DVMultipleImageActivity.this, DVScannerActivity.class);
                imageScanIntent.putExtra("originPicturePath", originFile.getPath());
                imageScanIntent.putExtra("path", arrayList.get(0));
                imageScanIntent.putExtra("inputType","gallery");
                startActivity(imageScanIntent);
                finish();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(DVMultipleImageActivity.this, "error", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Intent imageScanIntent = new Intent(DVMultipleImageActivity.this, DVScannerViewActivity.class);
            imageScanIntent.putExtra("pathArrayList", arrayList);
            imageScanIntent.putExtra("inputType","gallery");
            startActivity(imageScanIntent);
            finish();
        }
    }
}
