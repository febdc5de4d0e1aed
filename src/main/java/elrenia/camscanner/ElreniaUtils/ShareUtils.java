/*
 * Sends files to other apps through intents, wrapping each path in a content Uri from the app's
 * FileProvider so receivers can read it. The mail methods look among the resolving activities for
 * a mail client and target it directly, the plain share methods go through the system chooser, and
 * createPdf hands image paths to the PDF grid activity. Each method works from the activity given
 * at construction, except createPdf, which launches from the activity passed to it.
 */
package elrenia.camscanner.ElreniaUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaPdfGridCreator.ActivityPack.DVPdfGridCreationActivity;

/**
 * ShareUtils class provide functionality for share document with some third party app
 */
public class ShareUtils {
    /**
     * Context for every FileProvider lookup, resolver query, toast and launch, except the launch
     * in createPdf.
     */
    private Activity activity;

    public ShareUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * This method used for send mail
     *
     * @param filePaths pass list of images path which we need to share
     */
    public void mailMultiple(ArrayList<String> filePaths) {
        // Any failure while building the Uris or starting the activity is caught and shown as a
        // toast instead of reaching the caller.
        try {
            // The authority must match a declared FileProvider. getUriForFile throws for files
            // outside that provider's paths, and the catch below tells the user.
            String authoritiesKey = activity.getPackageName() + ".com.scanlibrary.provider";
            ArrayList<Uri> files = new ArrayList<>();
            for (int i = 0; i < filePaths.size(); i++) {
                File imageFile = new File(filePaths.get(i));
                Uri contentUri = FileProvider.getUriForFile(activity, authoritiesKey, imageFile);
                files.add(contentUri);
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/*");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
            // Of the activities that accept the intent, the last whose package ends in .gm or
            // whose class name contains gmail is chosen; with none, the intent starts without a
            // target and the system resolves it.
            ResolveInfo plusApp = null;
            for (ResolveInfo resInfo : resInfoList) {
                if (resInfo.activityInfo.packageName.endsWith(".gm") || resInfo.activityInfo.name.toLowerCase().contains("gmail")) {
                    plusApp = resInfo;
                }
            }
            if (plusApp != null) {
                shareIntent.setClassName(plusApp.activityInfo.packageName, plusApp.activityInfo.name);
            }

            activity.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Could not share the files");
        }
    }

    /**
     * This method used for share multiple images
     *
     * @param filePaths pass list of images path which we need to share
     */
    public void shareMultiple(ArrayList<String> filePaths) {
        try {
            String authoritiesKey = activity.getPackageName() + ".com.scanlibrary.provider";
            ArrayList<Uri> files = new ArrayList<>();
            for (int i = 0; i < filePaths.size(); i++) {
                File imageFile = new File(filePaths.get(i));
                Uri contentUri = FileProvider.getUriForFile(activity, authoritiesKey, imageFile);
                files.add(contentUri);
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/*");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            // Goes through the system chooser titled by ids_msg_share, so no target is picked
            // here.
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.ids_msg_share)));
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Could not share the files");
        }
    }

    /**
     * This method used for share a single file as an image
     *
     * @param pdfName path of the file to share
     */
    public void ShareSinglePdfImage(String pdfName) {
        File file = new File(pdfName);
        Log.d("File_Share", file.getAbsolutePath());
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // From API 22 the file is shared as a content Uri under a fixed package-name authority
        // with read permission granted; older versions pass a file Uri. Nothing is caught here, so
        // a path outside the provider throws to the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Uri uriImage = FileProvider.getUriForFile(activity, "elrenia.camscanner" + ".com.scanlibrary.provider", file);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriImage);

        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(shareIntent, "Share image File"));
    }

    /**
     * THis method used for send mail to self
     *
     * @param userEmail      pass user mail id
     * @param filePaths pass image list path which we want to share
     */


    public void selfEmail(String userEmail, ArrayList<String> filePaths) {

        // Builds a mail intent addressed to userEmail with subject Documents, an empty body and
        // the files as attachments. There is no try here, so Uri or launch failures reach the
        // caller.
        String authoritiesKey = activity.getPackageName() + ".com.scanlibrary.provider";
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{userEmail});

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Documents");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "");

        ArrayList<Uri> attachments = new ArrayList<Uri>();
        for (String path : filePaths) {
            File imageFile = new File(path);
            Uri contentUri = FileProvider.getUriForFile(activity, authoritiesKey, imageFile);
            attachments.add(contentUri);
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);

        // Same mail-client targeting as in mailMultiple.
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
        ResolveInfo plusApp = null;
        for (ResolveInfo resInfo : resInfoList) {
            if (resInfo.activityInfo.packageName.endsWith(".gm") || resInfo.activityInfo.name.toLowerCase().contains("gmail")) {
                plusApp = resInfo;
            }
        }
        if (plusApp != null) {
            shareIntent.setClassName(plusApp.activityInfo.packageName, plusApp.activityInfo.name);
        }
        activity.startActivity(shareIntent);
    }


    public void showToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * An empty list only shows a toast. Otherwise the paths, file name, orientation mode and
     * page-set flag go to the PDF grid activity as extras. The launch uses the activity parameter,
     * while the toast uses the held one.
     */
    public void createPdf(ArrayList<String> alImage, String OrientationMode, Boolean checkPdfPageSet, Activity activity, String pdfName) {
        try {
            if (alImage.size() == 0) {
                showToast("Please Select Image !!");
                return;
            }

            Intent intent = new Intent(activity, DVPdfGridCreationActivity.class);
            intent.putExtra("PdfPageSet", alImage);
            intent.putExtra("PdfFileName", pdfName);
            intent.putExtra("PdfMode", OrientationMode);
            intent.putExtra("checkPdfPage", checkPdfPageSet);
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the File for the ROOT folder name plus _PDF at the external storage root; the
     * directory is not created here.
     */
    private File folder() {
        String appName = Const.FOLDERS.ROOT;
        File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        direct = new File(direct, appName + "_PDF");
        return direct;
    }


}
