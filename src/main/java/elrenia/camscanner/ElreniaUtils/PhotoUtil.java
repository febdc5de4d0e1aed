/*
 * Static helpers that delete a note group's image files from disk and convert density-independent
 * pixels to screen pixels.
 */
package elrenia.camscanner.ElreniaUtils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.io.File;

import elrenia.camscanner.db.models.NoteGroup;

public class PhotoUtil {

    /**
     * Missing files are skipped, and the result of delete is ignored, so a failed delete goes
     * unreported.
     */
    public static void deletePhoto(String imagePath) {
        File file = new File(imagePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deleteNoteGroup(NoteGroup noteGroup) {
        for (int i = 0; i < noteGroup.notes.size(); i++) {
            deletePhoto(noteGroup.notes.get(i).getImagePath().getPath());
            deletePhoto(noteGroup.notes.get(i).getThumbImagePath().getPath());
            deletePhoto(noteGroup.notes.get(i).getCropPath().getPath());
            deletePhoto(noteGroup.notes.get(i).getSubImagePath().getPath());
            deletePhoto(noteGroup.notes.get(i).getSignImagePath().getPath());
        }
    }

    /**
     * Uses the system display density and truncates, so 10 dp at density 2.75 gives 27.5 and
     * returns 27.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }
}
