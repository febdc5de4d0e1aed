/*
 * Drives the home screen of a document scanner: it builds the note-group list through
 * HomeController and forwards taps on the floating menu, the selection toolbar and the action
 * sheet to that controller. Image input runs as a chain of activity results. Gallery picks (513)
 * and camera shots (cameraRequestCode) open DVScannerActivity or DVScannerViewActivity. A batch
 * 4112 result goes to DVScannerViewActivity under 8217, whose result opens MainActivity for
 * another 4112 result. The controller reports back through the NoteGListener callbacks, which
 * switch the views between normal and selection mode and write folderArraySize and lock, the state
 * the click handlers later read. Back presses close the open UI layers one at a time before a rate
 * prompt may appear.
 */
package elrenia.camscanner.ElreniaActivity.NotePack;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.sourceforge.opencamera.MainActivity;
import net.sourceforge.opencamera.Util.BitmapUtils;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaActivity.ScannerPack.DVScannerActivity;
import elrenia.camscanner.ElreniaActivity.ScannerViewPack.DVScannerViewActivity;
import elrenia.camscanner.ElreniaActivity.SettingPack.DVSettingActivity;
import elrenia.camscanner.ElreniaGoogleAd.GoogleNativeAdManager;
import elrenia.camscanner.ElreniaGoogleAd.GoogleNativeAdView;
import elrenia.camscanner.ElreniaInterfaces.OnDownloadCompleteListener;
import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.CDialog;
import elrenia.camscanner.ElreniaUtils.DownloadImageTask;
import elrenia.camscanner.ElreniaUtils.PhotoUtil;
import elrenia.camscanner.ElreniaUtils.Preference;
import elrenia.camscanner.ElreniaUtils.RealPathUtil;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.NoteGroup;

/**
 * Implements HomeController.NoteGListener so the controller created in onCreate can push the
 * selection count, lock state, deletion and merge results back into this screen's views.
 */
public class DVHomeActivity extends AppCompatActivity implements HomeController.NoteGListener {

    /**
     * Absolute path of temp.jpg in the external storage root; createImageFile sets it, and so does
     * the camera result handler, which then passes it as both path and originPicturePath.
     */
    String tempImagePath;
    /**
     * Request code that onActivityResult matches to read the photo back from temp.jpg.
     */
    final int cameraRequestCode = 8765;
    GoogleNativeAdView nativeAdView;
    /**
     * Created only when the native ad has not loaded, so it stays null otherwise and onDestroy
     * must check it before calling destroy().
     */
    private AdView fbAdView;

    private Preference preference;
    /**
     * Last count received through notifySize; the more button returns early when it is 0 and shows
     * the two PDF rows only when it is exactly 1.
     */
    private int folderArraySize;
    /**
     * Lock flag last reported by notifyLock or notifyMultiLock, passed back to
     * homeController.setSelectedLock when the lock button is tapped.
     */
    private boolean lock = false;
    private LinearLayout loutSetting;
    private LinearLayout loutSingleActivity;
    private LinearLayout loutPreviewActionSet;
    private FloatingActionMenu fabMenu;
    private ImageView ic_share, ic_merge, ic_lock, ic_delete, ic_more, imgSelection;
    private TextView tv_cancel, tv_select;

    private HomeController homeController;

    /**
     * Order matters here: init() must bind tv_cancel and tv_select before their listeners are
     * attached at the end, and homeController must exist before any click handler can call it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        AppUtility.freeMemory();
        init();

        // Runtime permission requests exist only from Marshmallow on; earlier versions grant
        // manifest permissions at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkMultiplePermissions(this);
        }

        // The _PDF directory under external storage is created up front; mkdirs also creates
        // missing parents, and its boolean result is ignored.
        File appDirectory = folder();
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }

        nativeAdView = findViewById(R.id.adView);
        nativeAdView.setHeight(PhotoUtil.dpToPx(60)); // height is in pixel
        // The home native ad comes from the shared GoogleNativeAdManager. If it has not loaded
        // yet, a Facebook banner is added to fb_banner_container as a fallback and requested at
        // once.
        nativeAdView.setNativeAdLoader(GoogleNativeAdManager.getInstance().getHomeNativeAd(), true);
        if (nativeAdView.isAdLoaded()) {
            Log.e("admob ad", "show");
            nativeAdView.show();
        } else {
            Log.e("facebook ad", "show");
            fbAdView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_home), AdSize.BANNER_HEIGHT_50);

            LinearLayout adContainer = findViewById(R.id.fb_banner_container);

            adContainer.addView(fbAdView);

            // Request an ad
            fbAdView.loadAd();
        }

        // loutSingleActivity is shown only in selection mode, and loutPreviewActionSet is the
        // sheet that the more button opens; every mode switch below toggles these together with
        // the FAB.
        fabMenu = findViewById(R.id.fabMenu);
        loutSingleActivity = findViewById(R.id.loutSingleActivity);
        loutPreviewActionSet = findViewById(R.id.loutPreviewActionSet);

        // setNoteGListener runs before setUpNoteGroupList, so any callback fired while the list is
        // set up already has a receiver.
        homeController = new HomeController(this);
        homeController.setNoteGListener(this);
        preference = new Preference(this);
        homeController.setUpNoteGroupList();
        fabMenu.setClosedOnTouchOutside(true);
        // Both FAB entries first close the floating menu with animation and then start the gallery
        // or camera flow.
        findViewById(R.id.fabGallery).setOnClickListener(view -> {
            fabMenu.close(true);
            homeController.selectImageFromGallery();
        });
        findViewById(R.id.fabCamera).setOnClickListener(view -> {
            fabMenu.close(true);
            homeController.openCameraLib();
        });

        // btnGallary and btnCamera start the same two flows as the FAB items but leave the menu
        // untouched.
        findViewById(R.id.btnGallary).setOnClickListener(view -> {
            homeController.selectImageFromGallery();
        });
        findViewById(R.id.btnCamera).setOnClickListener(view -> {
            homeController.openCameraLib();
        });
        // Tapping the toolbar only closes an open floating menu; otherwise the tap has no effect.
        findViewById(R.id.main_toolbar1).setOnClickListener(view -> {
            if (fabMenu.isOpened())
                fabMenu.close(true);
        });

        findViewById(R.id.loutSetting).setOnClickListener(view -> {
            // onActivityResult matches request code 39064, and an OK result there reloads the
            // note-group list.
            startActivityForResult(new Intent(this, DVSettingActivity.class), 39064);
        });

        findViewById(R.id.loutShareSingle).setOnClickListener(view -> {
            homeController.shareFolder();
        });
        findViewById(R.id.loutMerge).setOnClickListener(view -> {
            homeController.documentMerge();
        });
        findViewById(R.id.loutLockSingle).setOnClickListener(view -> {
            // Passes the cached flag instead of querying the controller, so it reflects whichever
            // lock callback ran most recently.
            homeController.setSelectedLock(lock);
        });
        findViewById(R.id.loutDelete).setOnClickListener(view -> {
            homeController.deleteNoteFolder();
        });
        // The slide-up animation is loaded once and reused each time the action sheet opens.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.action_up);
        findViewById(R.id.loutMoreMenu).setOnClickListener(view -> {
            // With nothing selected, the more button does nothing.
            if (folderArraySize == 0)
                return;
            // When the controller reports a folder lock, the sheet opens only after the entered
            // text matches the stored folder password; an empty entry is always rejected with the
            // valid_pass toast.
            if (homeController.isFolderLock()) {
                CDialog.getInstance().passwordDialog(this, (dialog, inputText) -> {
                    if (preference.getFolderPass().equals(inputText) && !inputText.equals("")) {
                        CDialog.hideKeyboard(DVHomeActivity.this);
                        dialog.dismiss();

                        // The sheet opens 500 ms later, after the keyboard-hide and dismiss calls
                        // above have run.
                        new Handler().postDelayed(() -> {

                            // With exactly one selected folder the two PDF rows are shown and
                            // loutTemp is hidden; with two or more it is the other way round.
                            if (folderArraySize == 1) {
                                findViewById(R.id.loutPdfPreview).setVisibility(View.VISIBLE);
                                findViewById(R.id.loutPdfPages).setVisibility(View.VISIBLE);
                                findViewById(R.id.loutTemp).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.loutPdfPreview).setVisibility(View.GONE);
                                findViewById(R.id.loutPdfPages).setVisibility(View.GONE);
                                findViewById(R.id.loutTemp).setVisibility(View.VISIBLE);
                            }
                            loutPreviewActionSet.startAnimation(animation);
                            loutPreviewActionSet.setVisibility(View.VISIBLE);
                        }, 500);

                    } else {
                        Toast.makeText(this, DVHomeActivity.this.getResources().getString(R.string.valid_pass), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Same layout choice as on the password path, but applied at once with no delay.
                if (folderArraySize == 1) {
                    findViewById(R.id.loutPdfPreview).setVisibility(View.VISIBLE);
                    findViewById(R.id.loutPdfPages).setVisibility(View.VISIBLE);
                    findViewById(R.id.loutTemp).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.loutPdfPreview).setVisibility(View.GONE);
                    findViewById(R.id.loutPdfPages).setVisibility(View.GONE);
                    findViewById(R.id.loutTemp).setVisibility(View.VISIBLE);
                }
                loutPreviewActionSet.startAnimation(animation);
                loutPreviewActionSet.setVisibility(View.VISIBLE);
            }


        });

        // Cancel only closes the action sheet; the current selection is kept.
        findViewById(R.id.txtCancel).setOnClickListener(view -> {
            if (loutPreviewActionSet.getVisibility() == View.VISIBLE)
                loutPreviewActionSet.setVisibility(View.GONE);
        });

        findViewById(R.id.loutSaveToAlbum).setOnClickListener(view -> {
            homeController.saveFolder();
        });
        findViewById(R.id.loutMailMySelf).setOnClickListener(view -> {
            // A null stored address means none has been saved, so dialogMailToSelf asks for one
            // first; otherwise the mail goes straight to the saved address.
            String mail = preference.getString("user_mail");
            if (mail == null) {
                homeController.dialogMailToSelf(preference);
            } else {
                homeController.mailToMySelf(mail);
            }
        });
        findViewById(R.id.loutPdfPreview).setOnClickListener(view -> {
            // Both PDF rows use the share action; the boolean is false for loutPdfPreview and true
            // for loutPdfPages.
            homeController.createPdf("share", false, this);
        });
        findViewById(R.id.loutPdfPages).setOnClickListener(view -> {
            homeController.createPdf("share", true, this);
        });
        findViewById(R.id.loutAirPrint).setOnClickListener(view -> {
            // createPdfAirPrint is called only on KitKat and above; older versions get a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                homeController.createPdfAirPrint("print", this);
            } else {
                Toast.makeText(this, "Your Sdk Version Not Supported !", Toast.LENGTH_SHORT).show();
            }
        });

        // The selection button has two roles. Outside selection mode it enters that mode with a
        // count of 0; inside it, it switches between select all and deselect all.
        findViewById(R.id.loutSelection).setOnClickListener(view -> {
            if (homeController.getNotify()) {
                // The label text is the toggle state: "Deselect All" means everything is selected,
                // so the same literals here, in notifySize and in the reset paths must stay
                // identical.
                if (tv_select.getText().toString().equals("Deselect All")) {
                    homeController.selectAll(false);
                    tv_select.setText("Select All");
                    notifySize(0);
                } else {
                    homeController.selectAll(true);
                    tv_select.setText("Deselect All");
                    notifySize(homeController.getSelected().size());
                    // After select all, the lock icon is refreshed from the single-item lock state
                    // when there is only one group, and otherwise from the combined multi-item
                    // state.
                    if (homeController.getSelected().size() == 1) {
                        notifyLock(homeController.getNotifyLock());
                    } else {
                        notifyMultiLock(homeController.getMultiplyNotifyLock());
                    }
                }
            } else {
                // Entering selection mode hides the FAB, the selection icon and settings, and
                // shows Select All, Cancel and the selection toolbar, the same set that
                // notifyUpdate(true) applies.
                notifySize(0);
                homeController.updateNotify(true);
                imgSelection.setVisibility(View.GONE);
                loutSetting.setVisibility(View.GONE);
                fabMenu.setVisibility(View.GONE);
                tv_select.setVisibility(View.VISIBLE);
                tv_cancel.setVisibility(View.VISIBLE);
                loutSingleActivity.setVisibility(View.VISIBLE);


            }
        });


        // Outside selection mode Cancel is ignored. Inside it, Cancel clears every selection and
        // empties the header text before restoring the normal toolbar.
        tv_cancel.setOnClickListener(view -> {
            if (homeController.getNotify()) {
                homeController.selectAll(false);
                tv_select.setText("Select All");
                notifySize(0);
                homeController.updateNotify(false);
                imgSelection.setVisibility(View.VISIBLE);
                loutSetting.setVisibility(View.VISIBLE);
                fabMenu.setVisibility(View.VISIBLE);
                tv_select.setVisibility(View.GONE);
                tv_cancel.setVisibility(View.GONE);
                loutSingleActivity.setVisibility(View.GONE);
                homeController.setHeaderText("", false);
            }
        });

    }

    /**
     * Points tempImagePath at temp.jpg in the external storage root and returns that file without
     * creating it; the cameraRequestCode handler rebuilds the same path on its own.
     */
    private File createImageFile() {
        File imageStorageDir = new File(Environment.getExternalStorageDirectory().toString());
        File file = new File(imageStorageDir, "temp.jpg");
        tempImagePath = file.getAbsolutePath();
        return file;
    }


    /**
     * Returns the _PDF directory directly under the external storage root; onCreate creates it
     * when it is absent.
     */
    private File folder() {
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        return new File(path, "_PDF");
    }


    /**
     * Binds the toolbar icons and text views that notifySize, notifyLock and the mode switches
     * recolor or toggle, so it must run before any of those.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void init() {
        ic_share = findViewById(R.id.ic_share);
        ic_merge = findViewById(R.id.ic_merge);
        ic_lock = findViewById(R.id.ic_lock);
        ic_delete = findViewById(R.id.ic_delete);
        ic_more = findViewById(R.id.ic_more);
        imgSelection = findViewById(R.id.imgSelection);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_select = findViewById(R.id.tv_select);
        loutSetting = findViewById(R.id.loutSetting);

    }


    /**
     * Asks for camera, storage read and storage write together under request code 1, but only when
     * at least one of them is not yet granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkMultiplePermissions(Context context) {
        String[] PERMISSIONS = {
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE

        };
        // lacksPermissions returns true when any permission is still missing, so the request is made
        // only in that case.
        if (lacksPermissions(context, PERMISSIONS)) {
            requestPermissions(PERMISSIONS, 1);
        }
    }

    // Returns true when at least one of the permissions is not granted yet
    private boolean lacksPermissions(Context context, String... permissions) {
        // Before M, or with a null context or array, the method reports nothing missing, so no
        // request is made.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;

    }


    /**
     * Dispatches on request code through separate if blocks, so more than one block can run for a
     * single result. Any exception inside them is caught below, logged and shown as a generic
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // By Java precedence this means 4660, or 4112 with OK, or any cancel without data. For
            // example, a 4112 cancel with null data still refreshes the adapter through the third
            // clause.
            if (requestCode == 4660 || requestCode == 4112 && resultCode == RESULT_OK || resultCode == RESULT_CANCELED && data == null) {
                homeController.notifyAdapter();
            }

            // The captured paths arrive in uri_new. Batch mode sends the whole list to
            // DVScannerViewActivity under 8217; otherwise only the first path goes to
            // DVScannerActivity under 4660. A null or empty list throws on get(0), and the outer
            // catch handles it.
            if (requestCode == 4112 && resultCode == RESULT_OK && data != null) {


                ArrayList<String> path = data.getStringArrayListExtra("uri_new");
                boolean isBatchMode = data.getBooleanExtra("batchMode", false);
                if (isBatchMode) {
                    Intent newIntent = new Intent(this, DVScannerViewActivity.class);
                    newIntent.putExtra("pathArrayList", path);
                    newIntent.putExtra("inputType", "camera");
                    startActivityForResult(newIntent, 8217);

                } else {
                    Intent newIntent = new Intent(this, DVScannerActivity.class);
                    newIntent.putExtra("path", path.get(0));
                    newIntent.putExtra("originPicturePath", path.get(0));
                    newIntent.putExtra("inputType", "camera");
                    startActivityForResult(newIntent, 4660);

                }
            }

            // The photo path is rebuilt from the fixed temp.jpg location, and data is not read.
            if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
                File imageStorageDir = new File(Environment.getExternalStorageDirectory().toString());
                File mFile = new File(imageStorageDir, "temp.jpg");

                tempImagePath = mFile.getAbsolutePath();
                Intent intent = new Intent(DVHomeActivity.this, DVScannerActivity.class);
                intent.putExtra("path", tempImagePath);
                intent.putExtra("originPicturePath", tempImagePath);
                intent.putExtra("inputType", "camera");
                startActivityForResult(intent, 4660);
            }

            // Forwards the size, the integer list and the path list to MainActivity in edit mode
            // under 4112, so the returning result lands in the 4112 branch above.
            if (requestCode == 8217 && resultCode == RESULT_OK) {
                if (data != null) {
                    int listSize = data.getIntExtra("bitmapSizeList", 0);
                    ArrayList<Integer> integerArrayList = data.getIntegerArrayListExtra("integerArrayList");
                    ArrayList<String> pathArrayList = data.getStringArrayListExtra("pathArrayList");

                    Intent newIntent = new Intent(this, MainActivity.class);
                    newIntent.putExtra("signFlag", false);
                    newIntent.putExtra("editMode", true);
                    newIntent.putExtra("bitmapSizeList", listSize);
                    newIntent.putExtra("integerArrayList", integerArrayList);
                    newIntent.putExtra("pathArrayList", pathArrayList);
                    startActivityForResult(newIntent, 4112);
                }
            }
            // 513 handles gallery picks. A single image arrives through getData and several arrive
            // through getClipData; getData is checked first.
            if (requestCode == 513) {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        if (data.getData() != null) {
                            Uri uri = data.getData();
                            // Uris from the Google Photos content provider are copied to a local
                            // .jpg by DownloadImageTask. The scanner opens only if the result
                            // decodes to a bitmap, and a failure or IOException shows the no-image
                            // toast.
                            if (uri.toString().startsWith("content://com.google.android.apps.photos.content")) {
                                new DownloadImageTask(this, uri, ".jpg", new OnDownloadCompleteListener() {
                                    @Override
                                    public void onDownload(String result) {
                                        try {
                                            Bitmap bitmap = BitmapUtils.getBitmapFromString(result);
                                            if (bitmap == null) {
                                                Toast.makeText(DVHomeActivity.this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                                            } else {
                                                homeController.openScannerActivity(result, "gallery");
                                            }
                                        } catch (IOException e) {
                                            Toast.makeText(DVHomeActivity.this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                        Toast.makeText(DVHomeActivity.this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                                    }
                                }).execute();
                            } else {
                                // Other single uris are resolved with getImagePath first and
                                // getImageFilePath as the fallback; if both return null, a
                                // no-image toast is shown.
                                String path = RealPathUtil.getInstance().getImagePath(this, uri);
                                if (path != null) {
                                    homeController.openScannerActivity(path, "gallery");
                                } else {
                                    path = RealPathUtil.getInstance().getImageFilePath(this, uri);
                                    if (path != null) {
                                        homeController.openScannerActivity(path, "gallery");
                                    } else {
                                        Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } else if (data.getClipData() != null) {
                            ClipData clipdata = data.getClipData();
                            ArrayList<String> paths = new ArrayList<>();
                            // Each clip item is resolved with the same two steps. The first item
                            // for which both return null stops the whole pick with a toast, so no
                            // partial list is opened.
                            for (int i = 0; i < clipdata.getItemCount(); i++) {
                                Uri uri = clipdata.getItemAt(i).getUri();
                                String path = RealPathUtil.getInstance().getImagePath(this, uri);
                                if (path == null) {
                                    String picturePath = RealPathUtil.getInstance().getImageFilePath(this, uri);
                                    if (picturePath == null) {
                                        Toast.makeText(this, getString(R.string.no_image), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    path = picturePath;
                                }
                                paths.add(path);
                            }

                            // One path goes straight to the scanner. Any other count, including
                            // zero, goes to DVScannerViewActivity under 4660 with the transition
                            // animation turned off.
                            if (paths.size() == 1) {
                                homeController.openScannerActivity(paths.get(0), "gallery");
                            } else {
                                Intent newIntent = new Intent(this, DVScannerViewActivity.class);
                                newIntent.putExtra("pathArrayList", paths);
                                newIntent.putExtra("inputType", "gallery");
                                startActivityForResult(newIntent, 4660);
                                overridePendingTransition(0, 0);
                            }
                        }

                    }
                }
            }
            // 39064 is the settings screen started from loutSetting.
            if (requestCode == 39064 && resultCode == RESULT_OK) {
                homeController.setUpNoteGroupList();
            }
        } catch (Exception e) {
            // Every failure in the handlers above ends here, so the user sees one generic message
            // whatever the cause.
            Log.d("Something_went_wrong", "onActivityResult: " + e.getMessage());
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Calls setDocumentSize each time the screen returns to the foreground, which includes every
     * return from an activity started here.
     */
    @Override
    public void onResume() {
        super.onResume();
        homeController.setDocumentSize();
    }

    /**
     * Closes one layer per press in a fixed order: the open FAB menu, then the action sheet, then
     * selection mode, which also clears selections and the header. Only when none of these is
     * showing does ratingDialog decide whether to exit.
     */
    @Override
    public void onBackPressed() {
        if (fabMenu.isOpened()) {
            fabMenu.close(true);
        } else if (loutPreviewActionSet.getVisibility() == View.VISIBLE)
            loutPreviewActionSet.setVisibility(View.GONE);
        else if (loutSingleActivity.getVisibility() == View.VISIBLE) {
            imgSelection.setVisibility(View.VISIBLE);
            loutSetting.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.VISIBLE);
            tv_select.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            loutSingleActivity.setVisibility(View.GONE);
            homeController.updateNotify(false);
            homeController.selectAll(false);
            tv_select.setText("Select All");
            homeController.setHeaderText("", false);
        } else
            ratingDialog();
    }

    /**
     * Once ratingGiven is true, back always exits. Example: if the counter reads 0, the prompt
     * shows and the counter becomes 1; later exits raise it to 2, 3 and so on until it equals
     * Const.rateCnt, when the prompt shows again and the counter resets to 1.
     */
    public void ratingDialog() {
        if (!preference.getBoolean("ratingGiven", false)) {
            // The prompt shows when the counter is 0 or equals Const.rateCnt, and the count starts
            // again at 1. Any other value is incremented and the app exits normally.
            if (preference.getInteger("ratingCnt") == Const.rateCnt || preference.getInteger("ratingCnt") == 0) {
                preference.setInteger("ratingCnt", 1);
                RateDialogBox();
            } else {
                preference.setInteger("ratingCnt", preference.getInteger("ratingCnt") + 1);
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Used only by the rate dialog's okay button to decide whether ratingGiven is stored.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * Shows the rating prompt with the same native-or-Facebook ad fallback as the home screen.
     * Both buttons dismiss it and then run the superclass back handling, so the default back
     * behavior follows either choice.
     */
    public void RateDialogBox() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_d);
        try {
            // getWindow can return null; that case is caught and only logged, which leaves the
            // default dialog background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        GoogleNativeAdView adView = dialog.findViewById(R.id.adView);
        adView.setHeight(PhotoUtil.dpToPx(60)); // height is in pixel
        adView.setNativeAdLoader(GoogleNativeAdManager.getInstance().getHomeNativeAd(), true);
        if (adView.isAdLoaded()) {
            adView.show();
        } else {

            AdView fbAdView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_home), AdSize.BANNER_HEIGHT_50);

            LinearLayout adContainer = dialog.findViewById(R.id.fb_banner_container);

            adContainer.addView(fbAdView);

            // Request an ad
            fbAdView.loadAd();
        }

        Button okay = dialog.findViewById(R.id.okay);
        Button cancel = dialog.findViewById(R.id.cancel);

        // ratingGiven is saved only while a network is connected, so a tap while offline keeps the
        // counter-based prompt active. The store app is tried first with a market uri, and if no
        // activity handles it, the web listing built from menu_share_link opens instead.
        okay.setOnClickListener(v -> {
            if (isNetworkAvailable()) {
                preference.setBoolean("ratingGiven", true);
            }

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=elrenia.camscanner")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.menu_share_link) + "elrenia.camscanner")));
            }
            dialog.dismiss();
            DVHomeActivity.super.onBackPressed();
        });

        cancel.setOnClickListener(v -> {
            dialog.dismiss();
            DVHomeActivity.super.onBackPressed();
        });

        dialog.show();
    }

    @Override
    public void onDestroy() {
        // Releases the Facebook banner that onCreate created; the banner created inside the rate
        // dialog is a separate local view.
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        super.onDestroy();
        AppUtility.freeMemory();

    }

    /**
     * true switches the toolbar into selection mode. false restores the FAB, the selection icon and
     * the settings button, hides the selection controls and clears every selection.
     */
    @Override
    public void notifyUpdate(boolean shouldNotify) {
        if (shouldNotify) {
            imgSelection.setVisibility(View.GONE);
            loutSetting.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);
            tv_select.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.VISIBLE);
            loutSingleActivity.setVisibility(View.VISIBLE);

        } else {
            imgSelection.setVisibility(View.VISIBLE);
            loutSetting.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(View.VISIBLE);
            tv_select.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            loutSingleActivity.setVisibility(View.GONE);
            Log.d("arsfghdh", "notifyUpdate: false");
            homeController.selectAll(false);
            tv_select.setText("Select All");
            homeController.setHeaderText("", false);
        }
    }

    /**
     * Caches the count for the more button and sets the header text. At 0 every action icon is
     * gray. Above 0 all icons turn white, except merge, which stays gray at exactly 1. Example: 3
     * selected out of 3 groups gives "3 item(s) selected", all icons white and the label "Deselect
     * All".
     */
    @Override
    public void notifySize(int size) {
        this.folderArraySize = size;
        if (size == 0) {
            String selectedSize = size + " item selected";
            homeController.setHeaderText(selectedSize, true);
            ic_share.setColorFilter(ContextCompat.getColor(this, R.color.gray));
            ic_merge.setColorFilter(ContextCompat.getColor(this, R.color.gray));
            ic_lock.setColorFilter(ContextCompat.getColor(this, R.color.gray));
            ic_delete.setColorFilter(ContextCompat.getColor(this, R.color.gray));
            ic_more.setColorFilter(ContextCompat.getColor(this, R.color.gray));
        } else {
            String selectedSize = size + " item(s) selected";
            homeController.setHeaderText(selectedSize, true);

            if (size >= 1) {
                ic_share.setColorFilter(ContextCompat.getColor(this, R.color.white));
                ic_merge.setColorFilter(ContextCompat.getColor(this, R.color.white));
                ic_lock.setColorFilter(ContextCompat.getColor(this, R.color.white));
                ic_delete.setColorFilter(ContextCompat.getColor(this, R.color.white));
                ic_more.setColorFilter(ContextCompat.getColor(this, R.color.white));

            }
            if (size == 1) {
                ic_merge.setColorFilter(ContextCompat.getColor(this, R.color.gray));
            } else {
                ic_merge.setColorFilter(ContextCompat.getColor(this, R.color.white));
            }
            // Compares the count with the total from DBManager so that the label the selection
            // button reads as its toggle state matches the real selection.
            if (size == DBManager.getInstance().getAllNoteGroups().size()) {
                tv_select.setText("Deselect All");
            } else {
                tv_select.setText("Select All");
            }
        }
    }

    /**
     * Single-item variant: false shows the lock drawable and true shows the unlock drawable, the
     * reverse of notifyMultiLock.
     */
    @Override
    public void notifyLock(boolean isLock) {


        lock = isLock;
        if (!isLock) {
            ic_lock.setImageResource(R.drawable.lock);
        } else {
            ic_lock.setImageResource(R.drawable.unlock);

        }


    }


    /**
     * Stores the flag in lock just as notifyLock does, but false shows the unlock drawable and
     * true shows the lock drawable.
     */
    @Override
    public void notifyMultiLock(boolean isLock) {
        lock = isLock;
        if (!isLock) {
            ic_lock.setImageResource(R.drawable.unlock);
        } else {
            ic_lock.setImageResource(R.drawable.lock);
        }
    }


    /**
     * Leaves selection mode, clears the selections and header, then reloads the list through
     * setUpNoteGroupList.
     */
    @Override
    public void onDelete() {
        imgSelection.setVisibility(View.VISIBLE);
        loutSetting.setVisibility(View.VISIBLE);
        fabMenu.setVisibility(View.VISIBLE);
        tv_select.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        loutSingleActivity.setVisibility(View.GONE);
        homeController.selectAll(false);
        tv_select.setText("Select All");
        homeController.setHeaderText("", false);
        homeController.setUpNoteGroupList();

    }

    /**
     * Performs the same reset and list reload as onDelete, then opens the merged note group
     * through the controller.
     */
    @Override
    public void onMergeDocument(NoteGroup noteGroup) {
        imgSelection.setVisibility(View.VISIBLE);
        loutSetting.setVisibility(View.VISIBLE);
        fabMenu.setVisibility(View.VISIBLE);
        tv_select.setVisibility(View.GONE);
        tv_cancel.setVisibility(View.GONE);
        loutSingleActivity.setVisibility(View.GONE);
        homeController.selectAll(false);
        tv_select.setText("Select All");
        homeController.setHeaderText("", false);
        homeController.setUpNoteGroupList();
        homeController.openNoteGroupActivity(noteGroup);

    }
}
