/*
 * Shows a bottom sheet of actions for a set of selected image paths: mail them to the user's own
 * address, copy them into a folder, open the PDF creation screen, or build an A4 PDF for printing.
 * The caller builds it with the activity constructor and calls setListSelected and setFileName
 * before showing it, because every action reads selectedItems and fileName. onCreate restores
 * those two values after re-creation, and onActivityCreated builds the ShareUtils and Preference
 * helpers before wiring the rows, so the click handlers can use them. The copy, mail and PDF
 * actions show a toast instead of proceeding when the selection is empty.
 */
package elrenia.camscanner.bottomsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.util.ArrayList;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaPdfGridCreator.ActivityPack.DVPdfGridCreationActivity;
import elrenia.camscanner.ElreniaPdfGridCreator.ModelPack.ScanImageToPDF;
import elrenia.camscanner.ElreniaPdfGridCreator.UtilsPack.ScanPageCreatePdfAir;
import elrenia.camscanner.ElreniaUtils.CopyImageTask;
import elrenia.camscanner.ElreniaUtils.Preference;
import elrenia.camscanner.ElreniaUtils.ShareUtils;

public class MoreMenuDialog extends BottomSheetDialogFragment {
    /**
     * Set by the constructor on first creation, or taken from getActivity in onCreate after
     * re-creation; used for toasts, intents and the helpers.
     */
    Activity activity;
    View rootView;
    private String fileName;
    private boolean isNotify;
    /**
     * Paths of the selected images; every action reads it, and it is saved and restored across
     * re-creation.
     */
    ArrayList<String> selectedItems;
    private ShareUtils shareUtils;
    private Preference preference;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setListSelected(ArrayList<String> listSelected) {
        this.selectedItems = listSelected;
    }

    public void setNotify(boolean isNotify) {
        this.isNotify = isNotify;
    }

    public MoreMenuDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The framework re-creates the sheet with this after a rotation or a process restore; onCreate
     * then takes the activity and the selection back.
     */
    public MoreMenuDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_more_menu, container);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the theme is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);
        // On a fresh creation the bundle is null and the constructor and setter values stay; after
        // re-creation the no-argument constructor ran, so activity comes from getActivity and the
        // list and name come from the keys written in onSaveInstanceState.
        if (savedInstanceState != null) {
            activity = getActivity();
            selectedItems = savedInstanceState.getStringArrayList("selectedItems");
            fileName = savedInstanceState.getString("fileName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putStringArrayList("selectedItems", selectedItems);
        outState.putString("fileName", fileName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*Initialisation of share utils and preference*/
        init();
        /*On mail send: use the stored user mail address or ask for it*/
        rootView.findViewById(R.id.loutMailMySelf).setOnClickListener(v -> {
            // A null stored address routes to the dialog, which saves the address under the same
            // key, so later taps mail straight away.
            String mail = preference.getString("user_mail");
            if (mail == null) {
                dialogMailToSelf(preference, selectedItems);
            } else {
                mailToMySelf(mail, selectedItems);
            }
        });
        // Copies the selected images into a folder named after fileName under the app-named
        // directory.
        rootView.findViewById(R.id.loutSaveToAlbum).setOnClickListener(v -> saveFile(selectedItems));
        /*Go to DVPdfGridCreationActivity in share mode*/
        rootView.findViewById(R.id.loutPdfPreview).setOnClickListener(v -> createPdf(selectedItems, "share", false, activity));
        /*Check sdk version for air print*/
        rootView.findViewById(R.id.loutAirPrint).setOnClickListener(v -> {
            // API 19 and newer build the print PDF; older versions only get a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                createPdfAirPrint(selectedItems, "print", activity);
            else
                Toast.makeText(activity, "Your Sdk Version Not Supported !", Toast.LENGTH_SHORT).show();

        });
        // Differs from the preview row only by checkPdfPage being true, which the creation screen
        // receives as its checkPdfPage extra.
        rootView.findViewById(R.id.loutPdfPages).setOnClickListener(v -> createPdf(selectedItems, "share", true, activity));

        rootView.findViewById(R.id.txtCancel).setOnClickListener(v -> dismiss());
    }

    /*Opens the pdf creation screen, with or without a specific page size*/
    public void createPdf(ArrayList<String> imagesPath, String mode, Boolean checkPdfPage, Activity activity) {
        // Passes the paths, file name, mode and flag as extras; the keys PdfPageSet, PdfFileName,
        // PdfMode and checkPdfPage must match what DVPdfGridCreationActivity reads. Any exception
        // is printed and swallowed, so the sheet stays open without a message.
        try {
            if (imagesPath.size() == 0) {
                Toast.makeText(activity, "Please Select Image !!", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(activity, DVPdfGridCreationActivity.class);
            intent.putExtra("PdfPageSet", imagesPath);
            intent.putExtra("PdfFileName", fileName);
            intent.putExtra("PdfMode", mode);
            intent.putExtra("checkPdfPage", checkPdfPage);
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Dialog asking for the user mail address before mailing to self*/
    public void dialogMailToSelf(Preference preference, ArrayList<String> imagesPath) {
        // The empty check runs before the dialog is built, so an empty selection never asks for an
        // address.
        try {
            if (imagesPath.size() == 0) {
                Toast.makeText(activity, "Please Select Image !!", Toast.LENGTH_SHORT).show();
                return;
            }

            // custom dialog to check and remember mail of user
            final Dialog mDialog = new Dialog(activity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_self_mail);
            /************** dialog design and background **************/
            try {
                // The transparent window background lets the layout's own shape show; a null
                // window is caught so the dialog still opens with the default look.
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            /************** dialog design and background **************/

            final EditText editText = mDialog.findViewById(R.id.editText);
            Button mySelfMail = mDialog.findViewById(R.id.sendMail);
            Button cancel = mDialog.findViewById(R.id.cancel);

            mySelfMail.setOnClickListener(v -> {
                // Only the empty string is rejected; text made of spaces counts as non-empty and
                // is stored and used as the address.
                if (!editText.getText().toString().equals("")) {
                    //save user email
                    preference.setString("user_mail", editText.getText().toString());
                    //call mailtoself
                    mailToMySelf(editText.getText().toString(), imagesPath);
                    // Dismissed only after the address is saved and the mail is started, so an
                    // empty entry leaves the dialog open.
                    mDialog.dismiss();
                } else {
                    Toast.makeText(activity, "Please Enter Email ID!!", Toast.LENGTH_SHORT).show();
                }
            });
            cancel.setOnClickListener(v -> mDialog.dismiss());
            mDialog.show();

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    /*Sends the selected files to the given mail address*/
    public void mailToMySelf(String ownerMail, ArrayList<String> imagesPath) {
        // Delegates the sending to shareUtils.selfEmail; failures are printed and swallowed.
        try {
            if (imagesPath.size() == 0) {
                Toast.makeText(activity, "Please Select Image !!", Toast.LENGTH_SHORT).show();
                return;
            }
            shareUtils.selfEmail(ownerMail, imagesPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*Save the selected images into the app folder*/
    public void saveFile(ArrayList<String> imagesPath) {
        if (imagesPath.size() > 0) {
            // Target is external storage, then the app_name string, then fileName, so fileName
            // "Doc1" gives a Doc1 folder inside the app-named directory.
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + activity.getResources().getString(R.string.app_name) + "/" + fileName);
            /*Create missing directories*/
            if (!folder.exists()) {
                // mkdirs also creates missing parent directories; its result is not checked.
                folder.mkdirs();
            }
            /*Copy in a background task*/
            new CopyImageTask(activity, imagesPath, folder).execute();
        } else
            Toast.makeText(activity, "Please Select Image !!", Toast.LENGTH_SHORT).show();
    }

    /*Creates an A4 pdf of the selected images for printing*/
    public void createPdfAirPrint(ArrayList<String> imagesPath, String mode, Activity activity) {
        try {
            if (imagesPath.size() == 0) {
                Toast.makeText(activity, "Please Select Image !!", Toast.LENGTH_SHORT).show();
                return;
            }
            /*Set parameters of pdf pages*/
            ScanImageToPDF pdf = new ScanImageToPDF(false);
            // Pages are A4 and white, images keep their aspect ratio, and the output file is named
            // after fileName.
            pdf.setImagesUri(imagesPath);
            pdf.setPageSize("A4");
            pdf.setImageScaleType("maintain_aspect_ratio");
            pdf.setPageColor(Color.WHITE);
            pdf.setOutFileName(fileName);

            // The PDF goes to the shared folder from folder(), not to the fileName folder used by
            // saveFile; it is created if missing.
            File outFile = this.folder();
            if (!outFile.exists()) {
                outFile.mkdirs();
            }
            // The task receives the output folder path and the mode passed in, "print" from the
            // air print row.
            new ScanPageCreatePdfAir(pdf, outFile.getAbsolutePath(), activity, mode).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*Pdf output folder*/
    private File folder() {
        // Resolves to external storage joined with Const.FOLDERS.ROOT plus the suffix "_PDF".
        File folder = new File(Environment
                .getExternalStorageDirectory().getAbsolutePath());
        folder = new File(folder, Const.FOLDERS.ROOT + "_PDF");
        return folder;
    }
    /*Initialisation of share utils and preference*/
    private void init() {
        // Runs from onActivityCreated, so getActivity already returns the host activity here.
        shareUtils = new ShareUtils(activity);
        preference=new Preference(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Only calls super; no extra cleanup.
        super.onDestroyView();
    }
}
