/*
 * Lets the user crop a signature image and returns the saved crop's file path to the caller under
 * "cropped_image". A "camera" type reads a frame and a crop-box image from two fixed files in
 * external storage and places a centered crop rectangle of the box's size; any other type loads
 * the Uri from the "imageUri" extra through ImageManager. Rotate turns the image 90 degrees, and
 * save shows a blocking dialog and asks CropImageView for an asynchronous crop, whose completion
 * callback writes the file and finishes.
 */
package elrenia.camscanner.ElreniaSignature;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaManager.ImageManager;
import elrenia.camscanner.ElreniaSignature.cropper.CropImageView;
import elrenia.camscanner.ElreniaUtils.AppUtility;

public class DVSignatureCropActivity extends AppCompatActivity implements CropImageView.OnCropImageCompleteListener {
    CropImageView cropImageView;
    LinearLayout backButton,saveButton,rotateButton;
    Uri imageUri;
    String type;
    private ProgressDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        AppUtility.freeMemory();
        findById();

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // Only "camera" reads the fixed files; every other type loads imageUri, which the
        // "gallery" branch has just parsed.
        if (type.equals("gallery")){
            String imagePath = intent.getStringExtra("imageUri");
            imageUri = Uri.parse(imagePath);
        }
        if (type.equals("camera")){
            loadImage();
        }
        else {
            loadImage(imageUri);
        }
        backButton.setOnClickListener(view -> onBackPressed());
        rotateButton.setOnClickListener(view -> cropImageView.rotateImage(90));
        saveButton.setOnClickListener(view -> cropImage());

    }
    public void cropImage() {
        // Not cancelable; it is still showing when onCropImageComplete finishes the activity and
        // is dismissed in onDestroy.
        progressDialog = ProgressDialog.show(DVSignatureCropActivity.this,"","Processing..");
        progressDialog.setCancelable(false);
        cropImageView.getCroppedImageAsync();

    }

    public void loadImage(Uri imageUri) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The content Uri is resolved to a file path first, and the screen size goes to
        // ImageManager with it.
        String imagePath = getImagePath(imageUri);
        ImageManager.i.loadPhoto(String.valueOf(imagePath),displayMetrics.widthPixels,displayMetrics.heightPixels,loadingTarget);

    }
    /**
     * The second file is read only for its size. Example: a 1200x1600 frame and a 600x200 box give
     * center (600, 800) and the rect (300, 700, 900, 900); with odd sizes integer division drops a
     * pixel, so a 601-wide box yields a 600-wide rect. Any Throwable is only printed, leaving the
     * view without an image.
     */
    public void loadImage() {
        try{
            File tempFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
            File tempFile2 = new File(Environment.getExternalStorageDirectory(), ".temp2.jpg");

            Bitmap frameBitmap = SignatureUtils.getBitmapFromString(tempFile.getPath(), DVSignatureCropActivity.this);
            Bitmap cropBoxBitmap = SignatureUtils.getBitmapFromString(tempFile2.getPath(), DVSignatureCropActivity.this);

            int frameWidth = frameBitmap.getWidth();
            int frameHeight = frameBitmap.getHeight();
            Point center = new Point(frameWidth/2, frameHeight/2);

            int cropWidth = cropBoxBitmap.getWidth();
            int cropHeight = cropBoxBitmap.getHeight();

            int left = center.x-cropWidth/2;
            int top = center.y-cropHeight/2;
            int right = center.x+cropWidth/2;
            int bottom = center.y+cropHeight/2;

            Rect rect = new Rect(left,top,right,bottom);

            cropImageView.setImageBitmap(frameBitmap);
            cropImageView.setCropRect(rect);


        }catch (Throwable e){e.printStackTrace();}
    }
    private void findById() {
        cropImageView = findViewById(R.id.cropImageView);
        backButton=findViewById(R.id.loutBack);
        rotateButton=findViewById(R.id.loutRotate);
        saveButton=findViewById(R.id.loutSave);
        // Auto zoom is off, and the activity itself receives the asynchronous crop result.
        cropImageView.setAutoZoomEnabled(false);
        cropImageView.setOnCropImageCompleteListener(this);

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        AppUtility.freeMemory();
        if (progressDialog!=null){progressDialog.dismiss();}
    }

    @Override
    public void onCropImageComplete(CropImageView cropImageView, CropImageView.CropResult result) {
        // The crop is written under the name img_crop.png, with its location chosen by
        // SignatureUtils; the path string goes back as cropped_image, which the add screen reads
        // for request 1111.
        File croppedFile =SignatureUtils.saveBitmapToFile(getApplicationContext(), result.getBitmap(), "img_crop.png");
        String returnStringPath = croppedFile.toString();
        Intent intent = new Intent();
        intent.putExtra("cropped_image", returnStringPath);
        setResult(RESULT_OK, intent);
        finish();

    }
    /**
     * Maps a content Uri to a file path through the MediaStore DATA column. Returns null when the
     * query gives no cursor, no row or no such column.
     */
    public String getImagePath(Uri uri) {
        String path = null;
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if(cursor != null) {
            int columnIndex = cursor.getColumnIndex(projection[0]);
            if (cursor.moveToFirst() && columnIndex != -1) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * The dialog opens in onPrepareLoad and closes on either outcome; a loaded bitmap becomes the
     * crop view's image.
     */
    private Target loadingTarget = new Target() {
        ProgressDialog progressDialog;
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                cropImageView.setImageBitmap(bitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            try {
                progressDialog = ProgressDialog.show(DVSignatureCropActivity.this, "", "Processing..");
                progressDialog.setCancelable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
