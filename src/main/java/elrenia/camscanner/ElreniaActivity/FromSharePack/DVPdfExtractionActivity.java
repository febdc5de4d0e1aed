package elrenia.camscanner.ElreniaActivity.FromSharePack;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.parceler.Parcels;


import elrenia.camscanner.ElreniaActivity.NoteGroupPack.DVNoteGroupActivity;
import elrenia.camscanner.ElreniaInterfaces.ExtractImagesListener;
import elrenia.camscanner.ElreniaInterfaces.OnDownloadCompleteListener;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.CDialog;
import elrenia.camscanner.ElreniaUtils.DownloadImageTask;
import elrenia.camscanner.ElreniaUtils.PDFUtils;
import elrenia.camscanner.ElreniaUtils.PdfToImages;
import elrenia.camscanner.ElreniaUtils.RealPathUtil;
import elrenia.camscanner.db.models.NoteGroup;

public class DVPdfExtractionActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Both SEND and VIEW are accepted, but only for a MIME type beginning with
        // application/pdf; anything else shows an error and closes.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("application/pdf")) {
                handleSendPdf(intent); // Handle a shared PDF
            } else {
                Toast.makeText(DVPdfExtractionActivity.this, "error", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (Intent.ACTION_VIEW.equals(action) && type != null) {
            if (type.startsWith("application/pdf")) {
                handleSendPdf(intent); // Handle a PDF being opened
            } else {
                Toast.makeText(DVPdfExtractionActivity.this, "error", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(DVPdfExtractionActivity.this, "error", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @SuppressLint("SetTextI18n")
    private void handleSendPdf(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (imageUri != null) {
            // These URIs are downloaded to a local .pdf first, and the downloaded path continues
            // through setData together with the original URI.
            if (imageUri.toString().startsWith("content://com")) {
                new DownloadImageTask(
                        DVPdfExtractionActivity.this, imageUri,
                        ".pdf", new OnDownloadCompleteListener() {
                    @Override
                    public void onDownload(String filePath) {
                        setData(filePath, imageUri);
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(DVPdfExtractionActivity.this, "error", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }).execute();
            } else {
                // Falls back from getImagePath to getImageFilePath and finally to the raw URI
                // path, using the first non-null result.
                String path = RealPathUtil.getInstance().getImagePath(DVPdfExtractionActivity.this, imageUri);
                if (path != null) {
                    setData(path, imageUri);
                } else {
                    String imgPath = RealPathUtil.getInstance().getImageFilePath(DVPdfExtractionActivity.this, imageUri);
                    if (imgPath != null) {
                        setData(imgPath, imageUri);
                    } else {
                        setData(imageUri.getPath(), imageUri);

                    }
                }

            }

        } else {
            // Without EXTRA_STREAM, a VIEW intent carries the PDF as its data URI, which goes
            // through the same lookup chain.
            Uri data = intent.getData();
            if (data != null) {
                String path = RealPathUtil.getInstance().getImagePath(DVPdfExtractionActivity.this, data);
                if (path != null) {
                    setData(path, data);
                } else {
                    String imgPath = RealPathUtil.getInstance().getImageFilePath(DVPdfExtractionActivity.this, data);
                    if (imgPath != null) {
                        setData(imgPath, data);
                    } else {
                        setData(data.getPath(), data);

                    }
                }

            } else {
                Toast.makeText(DVPdfExtractionActivity.this, "error", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void setData(String path, Uri fileUri) {
        if (path != null && AppUtility.isInAppDataDir(this, path)) {
            Toast.makeText(DVPdfExtractionActivity.this, "error", Toast.LENGTH_SHORT).show();
            finish();
        } else if (PDFUtils.isPDFEncrypted(path)) {
            CDialog.getInstance().passwordDialog(DVPdfExtractionActivity.this, path, (dialog, password) -> {
                dialog.dismiss();
                startExtraction(password, path, fileUri);
            });
        } else {
            // Unencrypted files pass null as the password.
            startExtraction(null, path, fileUri);
        }
    }

    private void startExtraction(String password, String path, Uri fileUri) {
        // PdfToImages runs as a task. Its listener receives either an error, which closes this
        // screen, or the finished NoteGroup.
        new PdfToImages(DVPdfExtractionActivity.this, password, path, fileUri, new ExtractImagesListener() {
            @Override
            public void extractionStarted() {

            }

            @Override
            public void onError() {
                Toast.makeText(DVPdfExtractionActivity.this, "error", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSuccess(NoteGroup group) {
                Intent groupIntent = new Intent(DVPdfExtractionActivity.this, DVNoteGroupActivity.class);
                // The group is wrapped with Parceler under the NoteGroup class's simple name, and
                // FromOutside is set to true.
                groupIntent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(group));
                groupIntent.putExtra("FromOutside", true);
                // Started for a result so that onActivityResult can decide whether to close this
                // screen afterwards.
                startActivityForResult(groupIntent, 0x1234);

            }
        }).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with no data from the group screen finishes this activity; any other
        // result leaves it open.
        if (requestCode == 0x1234 && resultCode == RESULT_OK && data == null) {
            finish();
        }
    }
}
