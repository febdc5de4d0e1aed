/*
 * Runs the settings screen: it shows the saved single-page PDF size, offers share, more-apps, rate
 * and privacy links through HomeController, and manages a folder password lock. Two panels share
 * the screen; securityLayout switches to the security panel, and onBackPressed switches back
 * before it will finish. Turning protection on stores the typed password. Turning it off needs the
 * stored password, clears the lock on every note group and sets removeLock, so that finishing
 * returns RESULT_OK to the caller.
 */
package elrenia.camscanner.ElreniaActivity.SettingPack;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaActivity.NotePack.HomeController;
import elrenia.camscanner.ElreniaPdfGridCreator.ActivityPack.DVPDFPageSizeActivity;
import elrenia.camscanner.ElreniaUtils.CDialog;
import elrenia.camscanner.ElreniaUtils.Preference;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.NoteGroup;

public class DVSettingActivity extends AppCompatActivity {
    private Preference preference;
    private TextView tv_header, tvAppVersion, tv_onPass, tv_changePass;
    private LinearLayout layout_setting;
    private RelativeLayout layout_security;
    /**
     * Set true only when protection is turned off in this visit and reset when it is turned on
     * again; onBackPressed reports RESULT_OK only while it is true.
     */
    private boolean removeLock = false;
    TextView pageSizeText;
    /**
     * Label shown when the preference key "getPageSizeSingle" holds no value.
     */
    String defaultPageSize = "A4";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Must run before anything else here, because it creates the Preference read on the next
        // line as well as binding every view field.
        findByID();
        if (preference.getString("getPageSizeSingle") != null) {
            pageSizeText.setText(preference.getString("getPageSizeSingle"));
        } else {
            pageSizeText.setText("" + defaultPageSize);
        }
        // Same label and colour choice as updateView; both must be changed together or the first
        // draw and later toggles will disagree.
        if (preference.isFolderLock()) {
            tv_onPass.setText(getResources().getString(R.string.turn_off_password_protection));
            tv_changePass.setTextColor(getResources().getColor(R.color.setting_text2));
        } else {
            tv_onPass.setText(getResources().getString(R.string.turn_on_password_protection));
            tv_changePass.setTextColor(getResources().getColor(R.color.setting_text1));
        }

        // A caller can pass passReq true to open the screen directly on the security panel.
        if (getIntent().getBooleanExtra("passReq", false)) {
            securityLayout();
        }

        DVSettingActivity activity = this;

        findViewById(R.id.loutBack).setOnClickListener(v -> {
            onBackPressed();
        });

        findViewById(R.id.loutPdfSize).setOnClickListener(v -> {
            // Request code 101 is the one onActivityResult checks, together with result code 105,
            // before it reloads the page-size label.
            startActivityForResult(new Intent(activity, DVPDFPageSizeActivity.class).putExtra("frameSize", 0), 101);
        });

        findViewById(R.id.loutSecurity).setOnClickListener(view -> {
            securityLayout();
        });

        findViewById(R.id.lout_fnd).setOnClickListener(view -> {
            HomeController.onShareApp(activity);
        });

        findViewById(R.id.loutMoreApps).setOnClickListener(v -> {
            HomeController.onMoreApp(activity);
        });

        findViewById(R.id.loutRateUs).setOnClickListener(v -> {
            HomeController.onRateUs(activity);
        });

        findViewById(R.id.loutPolicy).setOnClickListener(v -> {
            HomeController.onPrivacyPolicy(activity);
        });

        tvAppVersion.setText("2.1.0");

        findViewById(R.id.loutPassWord).setOnClickListener(v -> {
            // Lock is on, so the dialog asks for the current password; only an exact,
            // case-sensitive match turns protection off, and a mismatch just shows a toast without
            // dismissing the dialog.
            if (preference.isFolderLock()) {
                CDialog.getInstance().setPassWordDialog(activity, false, (dialog, inputPassword) -> {
                    if (inputPassword.equals(preference.getFolderPass())) {
                        CDialog.hideKeyboard(activity);
                        dialog.dismiss();
                        preference.setFolderLock(false);
                        updateView(false);
                        // Sets the lock value of each stored note group to 0; the group list is
                        // fetched again for the size check and for each element.
                        for (int i = 0; i < DBManager.getInstance().getAllNoteGroups().size(); i++) {
                            NoteGroup noteGroup = DBManager.getInstance().getAllNoteGroups().get(i);
                            DBManager.getInstance().updateNoteGroupLock(noteGroup.id, 0);
                        }
                        removeLock = true;
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.valid_pass), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Lock is off, so the dialog opens in its create mode (true) and the entered text
                // becomes the new stored password with no further check here.
                CDialog.getInstance().setPassWordDialog(activity, true, (dialog, inputPassword) -> {
                    CDialog.hideKeyboard(activity);
                    dialog.dismiss();
                    preference.setFolderLock(true);
                    preference.setFolderPass(inputPassword);
                    updateView(true);
                    removeLock = false;
                });
            }
        });
        findViewById(R.id.loutChangePass).setOnClickListener(v -> {
            // Changing the password does nothing while protection is off.
            if (!preference.isFolderLock()) {
                return;
            }
            CDialog.getInstance().changePassWordDialog(activity, preference, (dialog, newPassWord) -> {
                CDialog.hideKeyboard(activity);
                dialog.dismiss();
                preference.setFolderLock(true);
                preference.setFolderPass(newPassWord);
                updateView(true);
            });
        });
    }

    /**
     * Sets the toggle label to the action the next tap will take, and sets the change-password
     * text to setting_text2 when the lock is on and setting_text1 when it is off.
     */
    private void updateView(boolean isPasswordLockEnable) {
        if (isPasswordLockEnable) {
            tv_onPass.setText(getResources().getString(R.string.turn_off_password_protection));
            tv_changePass.setTextColor(getResources().getColor(R.color.setting_text2));
        } else {
            tv_onPass.setText(getResources().getString(R.string.turn_on_password_protection));
            tv_changePass.setTextColor(getResources().getColor(R.color.setting_text1));
        }
    }

    /**
     * Only changes visibility and the header; onBackPressed reverses exactly these three steps.
     */
    private void securityLayout() {
        layout_setting.setVisibility(View.GONE);
        layout_security.setVisibility(View.VISIBLE);
        tv_header.setText(getResources().getString(R.string.security));
    }

    private void findByID() {
        tv_header = findViewById(R.id.tv_header);
        tvAppVersion = findViewById(R.id.tvAppVersion);
        tv_onPass = findViewById(R.id.tv_onPass);
        tv_changePass = findViewById(R.id.tv_changePass);
        layout_setting = findViewById(R.id.layout_setting);
        layout_security = findViewById(R.id.layout_security);
        pageSizeText = findViewById(R.id.txtPageSize);
        preference = new Preference(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code leaves the page-size label unchanged.
        if (requestCode == 101 && resultCode == 105) {
            if (preference.getString("getPageSizeSingle") != null) {
                pageSizeText.setText(preference.getString("getPageSizeSingle"));
            } else {
                pageSizeText.setText("" + defaultPageSize);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back from the security panel returns to the general list instead of closing the
        // activity.
        if (layout_security.getVisibility() == View.VISIBLE) {
            layout_security.setVisibility(View.GONE);
            layout_setting.setVisibility(View.VISIBLE);
            tv_header.setText(getResources().getString(R.string.settings));
        } else {
            // Without a removed lock the caller receives the default result.
            if (removeLock) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

}
