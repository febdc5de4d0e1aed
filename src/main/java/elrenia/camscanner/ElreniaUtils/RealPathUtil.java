/*
 * Resolves Uris to file-system paths through MediaStore queries, filters Uri paths down to
 * supported image extensions, and picks a numbered, not-yet-used name for a PDF in its folder. One
 * shared instance is handed out by getInstance, and the only state it holds is the fixed extension
 * list.
 */
package elrenia.camscanner.ElreniaUtils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import elrenia.camscanner.R;

/**
 * Fetch real path for Uri
 */
public class RealPathUtil {

    /**
     * Lowercase extensions accepted by IsSupportedFile; the candidate is lowercased before the
     * lookup, so JPG and Jpg also match.
     */
    private List<String> FILE_EXTN = Arrays.asList("png", "jpeg", "jpg");

    /**
     * Holder idiom: the instance is built when this class is first initialised, on the first
     * getInstance call, and the JVM's class initialisation makes that happen once.
     */
    static class SingletonHolder {
        static final RealPathUtil instance = new RealPathUtil();

        private SingletonHolder() {}
    }

    public static RealPathUtil getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Takes the part of the Uri path after the last colon as a MediaStore image id, so
     * /document/image:42 gives 42, and reads that row's DATA column from external images. A path
     * without a colon is used whole as the id. Returns null when the query gives no cursor or no
     * row.
     */
    public String getImageFilePath(Activity activity, Uri uri) {
        File imageFile = new File(uri.getPath());
        String filePath = imageFile.getPath();
        final String imageOrderBy = null;
        String[] path = filePath.split(":");
        filePath = path[path.length - 1];
        String image_id = filePath; // this is id
        String selectionCls = " = ? ";

        Cursor imageCursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Images.Media._ID + selectionCls,
                new String[]{image_id}, imageOrderBy);
        if (imageCursor != null) {
            imageCursor.moveToFirst();
            if (imageCursor.getCount() > 0) {
                int columnIndex = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                filePath = imageCursor.getString(columnIndex);
                imageCursor.close();
                return filePath;
            } else {
                imageCursor.close();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Queries the Uri itself for the DATA column and returns the first row's value; any exception
     * while reading yields null, with the cursor closed first.
     */
    public String getImagePath(Activity activity, Uri image) {
        String path = null;
        Cursor cursor = null;
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            cursor = activity.getContentResolver().query(image, filePathColumn, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                path = cursor.getString(columnIndex);
                cursor.close();
                return path;
            } else {
                return null;
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Returns pdfPath with a number inserted before the pdf_ext resource string, using the first
     * count from checkRepeat whose name is not in the same folder. A number is added even when
     * pdfPath itself is free; if the parent is null or cannot be listed, pdfPath comes back
     * unchanged.
     */
    String getUniquePath(String pdfPath, Context context) {
        String filePath = pdfPath;
        File path = new File(filePath);
        File directory = path.getParentFile();
        if (directory != null) {
            File[] list = directory.listFiles();
            if (list != null) {
                int uniqueCount = checkRepeat(filePath, Arrays.asList(list), context);
                String extension = context.getResources().getString(R.string.pdf_ext);
                String uniqueExt = uniqueCount + context.getResources().getString(R.string.pdf_ext);
                filePath = filePath.replace(extension, uniqueExt);
            }
        }
        return filePath;
    }

    /**
     * Tries counts 1, 2, 3 and so on until the numbered name is not among the listed files,
     * comparing File objects by path. For report plus extension E, where report1E exists and
     * report2E does not, it returns 2.
     */
    private int checkRepeat(String pdfPath, List<File> fileArr, Context context) {
        int i = 0;
        String filePath;
        while (true) {
            i++;
            String extension = context.getString(R.string.pdf_ext);
            filePath = pdfPath.replace(extension, i + context.getString(R.string.pdf_ext));
            if (!fileArr.contains(new File(filePath)))
                break;
        }
        return i;
    }


    /**
     * Keeps the raw path of each Uri with a supported extension, in input order; null paths and
     * other extensions are dropped, so the result can be shorter than the input.
     */
    public ArrayList<String> getFilePaths(ArrayList<Uri> fileUrisList) {
        ArrayList<String> filePaths = new ArrayList<>();
        for (int i = 0; i < fileUrisList.size(); i++) {
            String path = fileUrisList.get(i).getPath();

            if (path != null && IsSupportedFile(path)) {
                filePaths.add(path);
            }
        }
        return filePaths;
    }

    /**
     * Compares the text after the last dot; with no dot, lastIndexOf gives -1, so the whole path
     * is compared and normally fails.
     */
    private boolean IsSupportedFile(String filePath) {
        String ext = filePath.substring((filePath.lastIndexOf(".") + 1));
        return FILE_EXTN.contains(ext.toLowerCase(Locale.getDefault()));
    }
}
