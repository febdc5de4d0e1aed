/*
 * Builds the app's modal dialogs and a bottom sheet. Each method inflates a layout into a
 * MaterialDialog, shows it, fills and wires its OK and cancel views, and hands the entered text
 * back through a DialogClickListener. OK never dismisses a dialog here, so the listener receives
 * the dialog and decides whether to close it. Cancel hides the keyboard and dismisses without
 * calling the listener. Callers reach the methods through the one shared instance from
 * getInstance, and the two static keyboard helpers are used by most dialogs.
 */
package elrenia.camscanner.ElreniaUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaActivity.SettingPack.DVSettingActivity;
import elrenia.camscanner.ElreniaInterfaces.BottomSheetClickListener;
import elrenia.camscanner.ElreniaInterfaces.DialogClickListener;
import elrenia.camscanner.bottomsheet.BottomSheetAdapter;

public class CDialog {
    public static void hideKeyboard(Activity act) {
        if (act != null) {
            // Sets the soft-input mode of the activity's own window, not the dialog's, to always
            // hidden. A null activity is ignored.
            act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public static void showSoftKeyboard(Activity mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard, so a keyboard that is already showing is hidden instead. Unlike
        // hideKeyboard, this needs a non-null activity.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static CDialog getInstance() {
        // The instance is created when SingletonHolder is first loaded, and the JVM's class
        // initialisation makes that happen once even across threads.
        return SingletonHolder.instance;
    }

    public void renameDialog(Activity activity, String title, String hint, DialogClickListener dialogClickListener) {
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.rename_alert_layout, false)
                .cancelable(false)
                .build();
        dialog.show();

        TextView titletv = (TextView) dialog.findViewById(R.id.title);
        EditText ettext = (EditText) dialog.findViewById(R.id.rename_et);

        titletv.setText(title);
        ettext.setText(hint);
        // Puts the cursor after the prefilled text; for a hint "Doc1" the selection index is 4.
        ettext.setSelection(ettext.getText().length());
        // Whatever the field holds, including an empty string, goes to the listener, which must
        // dismiss the dialog itself because the dialog is not cancelable.
        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> dialogClickListener.onClick(dialog, ettext.getText().toString()));

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            hideKeyboard(activity);
            dialog.dismiss();
        });

        // Called after show() so the keyboard comes up over the dialog that now has the text
        // field.
        showSoftKeyboard(activity);
    }

    public void passwordDialog(Activity activity, DialogClickListener dialogClickListener) {
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.password_dialog, false)
                .cancelable(false)
                .build();
        dialog.show();
        TextInputEditText pass_et = (TextInputEditText) dialog.findViewById(R.id.pass_et);

        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            // No check is made here: an empty entry is passed on, and the dialog stays open until
            // the listener dismisses it.
            dialogClickListener.onClick(dialog, pass_et.getText().toString());
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            hideKeyboard(activity);
            dialog.dismiss();
        });

        showSoftKeyboard(activity);
    }

    /**
     * The listener is called only with a non-empty entry that PDFUtils.CheckPassIsValidOrNot
     * accepts against pdfPath. Otherwise a toast is shown and the dialog stays open.
     */
    public void passwordDialog(Activity activity, String pdfPath, DialogClickListener dialogClickListener) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.password_dialog, false)
                .cancelable(false)
                .build();
        // Clears the window background before showing, so only what the custom layout draws is
        // visible. requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        TextInputEditText pass_et = (TextInputEditText) dialog.findViewById(R.id.pass_et);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView description = (TextView) dialog.findViewById(R.id.description);

        title.setText(activity.getResources().getString(R.string.enter_password));
        description.setText(activity.getResources().getString(R.string.decrypt_protected_file));

        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            String pass = pass_et.getText().toString();

            // The empty check comes first, so PDFUtils is never asked to test an empty password.
            if (pass.equals("")) {
                Toast.makeText(activity, "Password cannot be empty", Toast.LENGTH_SHORT).show();
                return;
            }
            if (PDFUtils.CheckPassIsValidOrNot(pdfPath, pass)) {
                dialogClickListener.onClick(dialog, pass);
            } else {
                Toast.makeText(activity, "Password did not match!!", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            hideKeyboard(activity);
            dialog.dismiss();
            // Cancelling here also finishes the calling activity, not just the dialog.
            activity.finish();
        });
        showSoftKeyboard(activity);

    }

    public void passwordNotice(Activity activity) {
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.password_notice, false)
                .cancelable(true)
                .build();
        dialog.show();

        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            // The notice is dismissed before settings are opened, and the "passReq" extra is set
            // to true for DVSettingActivity.
            dialog.dismiss();
            Intent intent = new Intent(activity, DVSettingActivity.class);
            intent.putExtra("passReq", true);
            activity.startActivity(intent);
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * When turnOn is true, this asks for a new password plus a confirmation. When turnOn is false, only the
     * old-password field is shown, and its text is passed to the listener unchecked.
     */
    public void setPassWordDialog(Activity activity, boolean turnOn, DialogClickListener dialogClickListener) {
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.set_password_dialog, false)
                .cancelable(false)
                .build();
        dialog.show();

        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextInputEditText old_pass_et = (TextInputEditText) dialog.findViewById(R.id.old_pass_et);
        TextInputEditText pass_et = (TextInputEditText) dialog.findViewById(R.id.pass_et);
        TextInputEditText con_pass_et = (TextInputEditText) dialog.findViewById(R.id.con_pass_et);
        TextInputLayout old_pass_ly = (TextInputLayout) dialog.findViewById(R.id.old_pass_ly);
        TextInputLayout pass_ly = (TextInputLayout) dialog.findViewById(R.id.pass_ly);
        TextInputLayout con_pass_ly = (TextInputLayout) dialog.findViewById(R.id.con_pass_ly);

        if (turnOn) {
            title.setText(activity.getResources().getString(R.string.turn_on_password_protection));
            old_pass_ly.setVisibility(View.GONE);
            pass_ly.setVisibility(View.VISIBLE);
            con_pass_ly.setVisibility(View.VISIBLE);
        } else {
            title.setText(activity.getResources().getString(R.string.turn_off_password_protection));
            old_pass_ly.setVisibility(View.VISIBLE);
            // Focus goes to the only visible field, the old password.
            old_pass_et.requestFocus();
            pass_ly.setVisibility(View.GONE);
            con_pass_ly.setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            // Both fields are read in either mode, even though they are hidden when turnOn is false.
            String pass = pass_et.getText().toString();
            String con_pass = con_pass_et.getText().toString();

            // Checks run in order: empty first, then confirmation. With both fields empty the user
            // sees "cannot be empty", not a mismatch.
            if (!turnOn) {
                dialogClickListener.onClick(dialog, old_pass_et.getText().toString());
            } else if (pass.equals("")) {
                Toast.makeText(activity, "Password cannot be empty", Toast.LENGTH_SHORT).show();
            } else if (!con_pass.equals(pass)) {
                Toast.makeText(activity, "Passwords do not match", Toast.LENGTH_SHORT).show();
            } else {
                dialogClickListener.onClick(dialog, pass);
            }
        });

        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            hideKeyboard(activity);
            dialog.dismiss();
        });
        showSoftKeyboard(activity);

    }

    public void changePassWordDialog(Activity activity, Preference preference, DialogClickListener dialogClickListener) {
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.change_password_dialog, false)
                .cancelable(false)
                .build();
        dialog.show();

        TextInputEditText old_pass_et = (TextInputEditText) dialog.findViewById(R.id.old_pass_et);
        TextInputEditText pass_et = (TextInputEditText) dialog.findViewById(R.id.pass_et);
        TextInputEditText con_pass_et = (TextInputEditText) dialog.findViewById(R.id.con_pass_et);

        dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            String old_pass = old_pass_et.getText().toString();
            String pass = pass_et.getText().toString();
            String con_pass = con_pass_et.getText().toString();

            // The old entry must equal preference.getFolderPass() before anything else is checked.
            // With stored "1234", entering old "1234", new "1234" and confirm "1234" passes the
            // first three checks and is rejected by the last.
            if (!old_pass.equals(preference.getFolderPass())) {
                Toast.makeText(activity, "Incorrect Password", Toast.LENGTH_SHORT).show();
            } else if (pass.equals("")) {
                Toast.makeText(activity, "Password cannot be empty", Toast.LENGTH_SHORT).show();
            } else if (!con_pass.equals(pass)) {
                Toast.makeText(activity, "Passwords do not match", Toast.LENGTH_SHORT).show();
            } else if (old_pass.equals(pass)) {
                Toast.makeText(activity, "Old Password & new password must be different!!", Toast.LENGTH_SHORT).show();
            } else {
                // Only the new password reaches the listener. The old one is used only for the
                // comparisons above.
                dialogClickListener.onClick(dialog, pass);
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            hideKeyboard(activity);
            dialog.dismiss();
        });
        showSoftKeyboard(activity);

    }

    public void alertDialog(Activity activity, String title, String description, String okText, String cancelText, DialogClickListener dialogClickListener) {
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.alert_dialog, false)
                .cancelable(false)
                .build();
        dialog.show();

        TextView titletv = (TextView) dialog.findViewById(R.id.title);
        TextView descriptionv = (TextView) dialog.findViewById(R.id.description);
        TextView ok = (TextView) dialog.findViewById(R.id.btn_ok);
        TextView no = (TextView) dialog.findViewById(R.id.btn_cancel);

        titletv.setText(title);
        descriptionv.setText(description);
        ok.setText(okText);
        no.setText(cancelText);

        // The listener gets an empty string because this dialog has no input. Cancel dismisses
        // without calling it.
        ok.setOnClickListener(view -> dialogClickListener.onClick(dialog, ""));
        no.setOnClickListener(view -> dialog.dismiss());
    }

    @SuppressLint("SetTextI18n")
    public void alertDialog(Activity activity, DialogClickListener dialogClickListener) {
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.alert_dialog, false)
                .cancelable(false)
                .build();
        dialog.show();

        TextView titletv = (TextView) dialog.findViewById(R.id.title);
        TextView descriptionv = (TextView) dialog.findViewById(R.id.description);
        TextView ok = (TextView) dialog.findViewById(R.id.btn_ok);
        TextView no = (TextView) dialog.findViewById(R.id.btn_cancel);

        // Only OK is shown and the dialog is not cancelable, so it closes only if the listener
        // dismisses it.
        no.setVisibility(View.GONE);

        titletv.setText("Error");
        descriptionv.setText("Something went wrong!!");
        ok.setText("Ok");

        ok.setOnClickListener(view -> dialogClickListener.onClick(dialog, ""));
    }

    public void bottomSheet(Activity activity, String title, String[] titles, int[] resId, BottomSheetClickListener bottomSheetClickListener) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetDialog);
        // Inflated with no parent; the view is sized once setContentView attaches it to the sheet.
        View view = LayoutInflater.from(activity).inflate(R.layout.rounded_bottomsheet, null);

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();

        TextView titletv = view.findViewById(R.id.title);
        titletv.setText(title);

        RecyclerView recyclerView = view.findViewById(R.id.bottomSheetRv);
        BottomSheetAdapter sheetAdapter = new BottomSheetAdapter(activity, titles, resId, new BottomSheetClickListener() {
            @Override
            public void onClick(int pos) {
                // Each pick is forwarded first and the sheet is dismissed afterwards, so one tap
                // closes it.
                bottomSheetClickListener.onClick(pos);
                bottomSheetDialog.dismiss();
            }
        });
        // One column per title puts every item in a single row. An empty titles array gives a span
        // count of 0, which GridLayoutManager rejects with an exception.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, titles.length));
        recyclerView.setAdapter(sheetAdapter);
    }


    //Below code for making class Singleton

    static class SingletonHolder {
        static final CDialog instance = new CDialog();

        private SingletonHolder() {

        }
    }
}
