package elrenia.camscanner.ElreniaSignature;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The saved signatures: the PNG files DVSignatureAddActivity writes under <files>/.temp.
 */
public class SignatureFileUtils {
    private final File folder;

    public SignatureFileUtils(Context context) {
        folder = new File(context.getFilesDir(), ".temp");
    }

    /** Paths of the saved signatures, oldest first; empty when there are none. */
    public List<String> getSignaturePaths() {
        List<String> paths = new ArrayList<>();
        File[] files = folder.listFiles(file -> file.isFile() && file.getName().endsWith(".png"));
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }
}
