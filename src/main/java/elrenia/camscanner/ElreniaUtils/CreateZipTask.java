/*
 * Packs the images of each selected note group into its own zip archive on external storage, off
 * the main thread, behind a non-cancelable progress dialog. doInBackground writes one archive per
 * group and collects each finished archive's path. onPostExecute then either hands the full path
 * list to the listener or signals an error, and closes the dialog. Any I/O failure stops the loop,
 * so later groups are not zipped and no paths are reported.
 */
package elrenia.camscanner.ElreniaUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import elrenia.camscanner.ElreniaInterfaces.OnZipCompleteListener;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.db.models.Note;
import elrenia.camscanner.db.models.NoteGroup;

public class CreateZipTask extends AsyncTask<String, Void, String> {

    private OnZipCompleteListener onZipCompleteListener;
    private ArrayList<NoteGroup> noteGroupArrayList;
    /**
     * Filled in the background only after an archive is closed, and read on the main thread in
     * onPostExecute once the work is done.
     */
    private ArrayList<String> pathArrayList = new ArrayList<>();
    @SuppressLint("StaticFieldLeak")
    private Context context;
    private ProgressDialog progressDialog;

    public CreateZipTask(Context mContext, ArrayList<NoteGroup> noteGroupArrayList,
                         OnZipCompleteListener onZipCompleteListener) {
        this.context = mContext;
        this.noteGroupArrayList = noteGroupArrayList;
        this.onZipCompleteListener = onZipCompleteListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, "", "Processing..");
        progressDialog.setCancelable(false);
    }

    @Override
    protected String doInBackground(String... Param) {
        FileOutputStream dest = null;
        try {
            // The folder is created once, before the loop, so each group's archive lands in the
            // same directory.
            File folder = folder();
            if (!folder.exists()) {
                folder.mkdirs();
            }

            for (int i = 0; i < noteGroupArrayList.size(); i++) {
                try {
                    // The archive is named after the group, so two groups with the same name write
                    // the same path, the later one replacing the earlier, and the path appears
                    // twice in the list.
                    String path = folder.getAbsolutePath() + "/" + noteGroupArrayList.get(i).name + ".zip";
                    dest = new FileOutputStream(path);
                    ZipOutputStream out = new ZipOutputStream(
                            new BufferedOutputStream(dest));
                    byte fileByte[] = new byte[4096];
                    int bytesRead;

                    List<Note> noteArrayList = noteGroupArrayList.get(i).getNotes();

                    for (int j = 0; j < noteArrayList.size(); j++) {
                        File file =
                                new File(noteArrayList.get(j).getImagePath().getPath());
                        try (FileInputStream fileInputStream = new FileInputStream(file)) {
                            // Entries use only the image's file name, not its folder;
                            // ZipOutputStream throws on a repeated entry name, which ends the task
                            // as an error.
                            ZipEntry entry = new ZipEntry(file.getName());
                            out.putNextEntry(entry);

                            while ((bytesRead = fileInputStream.read(fileByte)) != -1) {
                                out.write(fileByte, 0, bytesRead);
                            }
                            out.flush();
                        }
                    }
                    out.close();
                    pathArrayList.add(path);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Returning here leaves archives already written on disk but unreported, since
                    // the listener only gets paths on success.
                    return "error";
                } catch (IOException e) {
                    e.printStackTrace();
                    return "error";
                } finally {
                    if (dest != null) {
                        dest.close();
                    }
                }
            }
            return "success";
        } catch (IOException e) {
            e.printStackTrace();
            return "error";
        }
    }

    @Override
    protected void onPostExecute(String resultString) {
        super.onPostExecute(resultString);

        if (resultString.equals("success"))
            onZipCompleteListener.onDownload(pathArrayList);
        else
            onZipCompleteListener.onError();

        if (progressDialog != null) progressDialog.dismiss();
    }

    private File folder() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        return new File(file, Const.FOLDERS.ROOT + "_ZIP");
    }
}
