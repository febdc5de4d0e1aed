package elrenia.camscanner.ElreniaUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import elrenia.camscanner.R;
import elrenia.camscanner.db.models.Note;

/**
 * Makes the missing thumbnail of a note from its page image, writes it to the note's thumbnail
 * path and shows it in the given view. A page that cannot be read shows error_place.
 */
public class ThumbLoader extends AsyncTask<Void, Void, Bitmap> {

    private ImageView imageView;
    private Note note;
    @SuppressLint("StaticFieldLeak")
    private Activity activity;

    public ThumbLoader(ImageView imageView, Note note, Activity activity) {
        this.imageView = imageView;
        this.note = note;
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        String imagePath = note.getImagePath().getPath();
        // The same bound as the saved thumbnails: the page fits a square of display width / 1.2.
        float maxResolution = activity.getResources().getDisplayMetrics().widthPixels / 1.2f;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxResolution && options.outHeight / (sampleSize * 2) >= maxResolution) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }

        float ratio = Math.min(maxResolution / bitmap.getWidth(), maxResolution / bitmap.getHeight());
        if (ratio < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }

        File thumbFile = new File(note.getThumbImagePath().getPath());
        thumbFile.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(thumbFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e) {
            // The thumbnail is still shown; the next bind tries to write it again.
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.error_place);
        }
    }
}
