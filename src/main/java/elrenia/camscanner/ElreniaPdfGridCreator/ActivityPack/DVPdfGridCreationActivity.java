/*
 * Builds an on-screen preview of a PDF from image paths passed in the launching Intent, then
 * renders that preview into page images and hands them to ScanImageToPDF and ScanPageCreatePdf to
 * write the file. setMultiLayouts drives the preview. For each page it creates a white content
 * view, then initGrid makes one image, shadow and border view per cell of the chosen GridData
 * layout and loads the next images. After that, setUpGrid sizes the page, overlays any watermark
 * and places each cell from its fractional rectangle. The fields imageIndex, pageContent,
 * currentPage and the three view lists are shared state that these calls rebuild in that order for
 * every page, so pageContainer must be emptied before each rebuild. Watermark, layout and
 * page-size changes rebuild the preview, while the password and file name are kept in fields and
 * read when Done is pressed.
 */
package elrenia.camscanner.ElreniaPdfGridCreator.ActivityPack;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import elrenia.camscanner.R;
import elrenia.camscanner.ElreniaInterfaces.DialogClickListener;
import elrenia.camscanner.ElreniaPdfGridCreator.GridUtilsPack.GridData;
import elrenia.camscanner.ElreniaPdfGridCreator.GridUtilsPack.RoundImageView;
import elrenia.camscanner.ElreniaPdfGridCreator.GridUtilsPack.ShadowLayout;
import elrenia.camscanner.ElreniaPdfGridCreator.ModelPack.ScanImageToPDF;
import elrenia.camscanner.ElreniaPdfGridCreator.UtilsPack.CustomHorizontalScrollView;
import elrenia.camscanner.ElreniaPdfGridCreator.UtilsPack.CustomScrollView;
import elrenia.camscanner.ElreniaPdfGridCreator.UtilsPack.ScanPageCreatePdf;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.CDialog;
import elrenia.camscanner.ElreniaUtils.Preference;

/**
 * Screen state is held in fields because dialogs, adapter taps and the page-size result all
 * rebuild the same preview. frameMode is the index of the current layout in GridData.data and also
 * chooses the image decode size and the images-per-page divisor.
 */
public class DVPdfGridCreationActivity extends AppCompatActivity {

    /**
     * Labels for the layout strip, read by adapter position, so the strip can show at most twelve
     * layouts. A position past the end would throw from onBindViewHolder, which catches only
     * IOException.
     */
    public String[] pdfTypeName = {"Single", "ID Card", "ID Card", "Driver license", "Passport", "1x2", "2x1", "2x2", "2x3", "3x2", "3x3", "8x1",};
    /**
     * Maps adapter position to layout index; onCreate fills it with 0 to n-1, one entry per
     * GridData layout, so position and layout index are equal.
     */
    ArrayList<Integer> selectedIndexes = new ArrayList<>();
    /**
     * One outer view per preview page, in page order. Done renders each one to a JPEG, so the list
     * is cleared whenever the preview is rebuilt.
     */
    public ArrayList<RelativeLayout> PageLayoutList = new ArrayList<>();
    /**
     * shadowLayouts, aImgview and borderViews are parallel lists for the page currently being
     * built: entry i of each belongs to cell i of gridRects, and initGrid clears and refills them
     * for every page.
     */
    public ArrayList<ShadowLayout> shadowLayouts = new ArrayList<>();
    public ArrayList<RoundImageView> aImgview = new ArrayList<>();
    /**
     * Paths of the JPEGs written on Done, in page order, passed to the PDF builder unless Auto Fit
     * is the stored size.
     */
    public ArrayList<String> finalLayoutUri = new ArrayList<>();
    public ArrayList<View> borderViews = new ArrayList<>();
    /**
     * Cells of the current layout, each a float[] of x, y, width and height given as fractions of
     * the page content size and scaled by ratioCalc.
     */
    ArrayList<float[]> gridRects;
    public RecyclerView recyclerView;
    GridAdapter gridAdapter;
    /**
     * Pixel gap taken off each cell's width and height; half of it is added to the cell's x and y,
     * so neighbouring cells end up this many pixels apart.
     */
    int padding = 20;
    /**
     * Corner radius and shadow feed setUpGrid; both start at 0 and nothing in this class changes
     * them, so cells have square corners and no image inset.
     */
    float cornerRadius = 0, density;
    public int screenWidth, shadow = 0, screenHeight;
    /**
     * Pixel size of a preview page; pageHeight is recomputed whenever a stored page ratio is read.
     */
    int pageWidth, pageHeight, frameMode;
    /**
     * null means no watermark; any non-null text is drawn over every page.
     */
    String watermarkText = null;
    /**
     * null means the PDF is written without a password.
     */
    String pdfPassword = null;
    Animation showAnimation, hideAnimation;
    /**
     * Fractional page count from computePageCount; setMultiLayouts rounds it up.
     */
    double pageCount = 1;
    /**
     * Index of the next image in docImageList to place. It runs across pages within one rebuild
     * and is reset to 0 at the start of setMultiLayouts.
     */
    int imageIndex = 0;
    /**
     * Source image paths from the Intent extra PdfPageSet, in page order.
     */
    public ArrayList<String> docImageList = new ArrayList<>();
    LinearLayout gridContainer;
    /**
     * pageContent and currentPage point at the page being built; setUpGrid and
     * sizePageAndAddWatermark work on whatever pageContent is when they are called.
     */
    RelativeLayout pageContent, currentPage, passwordLock;
    LinearLayout pageContainer;
    /**
     * pageValue holds a ratio string of the form widthXheight read from preferences.
     * defaultPageSize is shown when no size is stored, and this class never changes it.
     */
    String pdfFileName, pdfMode, defaultPageSize = "A4", pageValue = null;
    Preference preference;
    TextView headerText, pageSizeText, doneText;
    /**
     * True when launched for the grid layouts; the layout strip then opens and layout 1 is used.
     */
    Boolean pdfPageChecked = false;
    LinearLayout backButton, doneButton;

    RelativeLayout mainLayout;
    LinearLayout watermarkLayout, passwordLayout, collegeLayout, pageSizeLayout, editNameLayout;
    /**
     * Number of entries in the layout strip, set to the number of layouts in GridData.
     */
    int itemCount = 0, unusedCount = 0;
    /**
     * Created anew for each page in setMultiLayouts; the adapter compares gridRects against its
     * lists by reference.
     */
    GridData gridData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_grid);
        preference = new Preference(this);
        mainLayout = findViewById(R.id.mainRelativeLayout);
        watermarkLayout = findViewById(R.id.loutWaterMark);
        passwordLayout = findViewById(R.id.loutPdfPassword);
        collegeLayout = findViewById(R.id.loutCollege);
        pageSizeLayout = findViewById(R.id.loutPdfSize);
        editNameLayout = findViewById(R.id.loutEditName);
        backButton = findViewById(R.id.ivBack);
        doneButton = findViewById(R.id.loutDone);
        doneText = findViewById(R.id.txtDone);
        headerText = findViewById(R.id.txtHeader);
        pageSizeText = findViewById(R.id.txtPageSize);
        passwordLock = findViewById(R.id.loutPdfLock);
        passwordLock.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        density = this.getResources().getDisplayMetrics().density;
        // Display height less the navigation bar height found by getSoftButtonsBarHeight.
        screenHeight = displaymetrics.heightPixels - getSoftButtonsBarHeight();
        screenWidth = displaymetrics.widthPixels;

        // Seeds both page-size keys with "1" on first run so later reads of them find a value.
        if (preference.getString("PageSizeSinglePre") == null){
            preference.setString("PageSizeSinglePre","1");
        }
        if (preference.getString("PageSizeGridPre") == null){
            preference.setString("PageSizeGridPre","1");
        }

        // Empties the field's initial list; the assignment from the Intent below replaces it.
        if (docImageList != null) {
            docImageList.clear();
        }
        // The page is the screen width less 10dp, and its height keeps the 595:842 proportion of
        // A4 portrait. For example, 1080 px at density 3 gives 1050 × 1485 (884100 / 595,
        // truncated).
        pageWidth = (int) (screenWidth - (10 * density));
        pageHeight = pageWidth * 842 / 595;
        // The extra must be an ArrayList of path strings; the cast is unchecked.
        docImageList = (ArrayList<String>) getIntent().getSerializableExtra("PdfPageSet");
        pdfFileName = getIntent().getStringExtra("PdfFileName");
        pdfMode = getIntent().getStringExtra("PdfMode");

        pdfPageChecked = getIntent().getBooleanExtra("checkPdfPage", false);

        headerText.setText(pdfFileName);

        // An empty name from the rename dialog keeps the current name; either way the keyboard is
        // hidden and the dialog closed.
        editNameLayout.setOnClickListener(view -> {
            CDialog.getInstance().renameDialog(DVPdfGridCreationActivity.this, "Rename PDF", pdfFileName, new DialogClickListener() {
                @Override
                public void onClick(MaterialDialog dialog, String inputText) {
                    if (!TextUtils.isEmpty(inputText)) {
                        pdfFileName = inputText;
                        headerText.setText(pdfFileName);
                        hideKeyboard();
                        dialog.dismiss();
                    } else {
                        hideKeyboard();
                        dialog.dismiss();
                    }
                }
            });

        });

        // A grid launch starts on layout 1 with the grid size preferences, otherwise layout 0 with
        // the single ones. These readers set pageHeight, so they must run before setMultiLayouts.
        if (pdfPageChecked) {
            frameMode = 1;
            getGridValuePref();
        } else {
            frameMode = 0;
            getSingleValuePref();
        }

        // Mail mode always falls back to the single layout, whatever checkPdfPage said.
        if (pdfMode.equals("mail")){
            frameMode = 0;
            getSingleValuePref();
        }

        // View tree: mRelativeLayout holds mMainLayout, then a vertical LinearLayout, a ScrollView
        // and pageContainer with the stacked pages. The RecyclerView strip is pinned to the bottom
        // of mRelativeLayout over the pages. Any exception in this block is swallowed and the
        // screen stays as far as it got.
        try {
            final RelativeLayout mRelativeLayout = new RelativeLayout(DVPdfGridCreationActivity.this);
            RelativeLayout.LayoutParams rl_rnLay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mRelativeLayout.setBackgroundColor(getResources().getColor(R.color.bgColor));
            rl_rnLay.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mRelativeLayout.setLayoutParams(rl_rnLay);


            final RelativeLayout.LayoutParams rl_rn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout mMainLayout = new RelativeLayout(DVPdfGridCreationActivity.this);
            rl_rn.addRule(RelativeLayout.CENTER_IN_PARENT);
            mMainLayout.setPadding(0, 0, 0, 0);
            mRelativeLayout.addView(mMainLayout, rl_rn);

            LinearLayout mLMainLayout = new LinearLayout(DVPdfGridCreationActivity.this);
            final LinearLayout.LayoutParams ll_rn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ll_rn.gravity = Gravity.CENTER;
            mLMainLayout.setGravity(Gravity.CENTER);
            mLMainLayout.setOrientation(LinearLayout.VERTICAL);
            mMainLayout.addView(mLMainLayout, ll_rn);

            ScrollView scrollView = new ScrollView(DVPdfGridCreationActivity.this);
            final LinearLayout.LayoutParams ll_scroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            scrollView.setVerticalScrollBarEnabled(false);
            ll_scroll.gravity = Gravity.CENTER;
            scrollView.setForegroundGravity(Gravity.CENTER);
            mLMainLayout.addView(scrollView, ll_scroll);

            pageContainer = new LinearLayout(DVPdfGridCreationActivity.this);
            final LinearLayout.LayoutParams pl_rn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            pl_rn.gravity = Gravity.CENTER;
            pageContainer.setGravity(Gravity.CENTER);
            pageContainer.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(pageContainer, pl_rn);

            gridContainer = new LinearLayout(DVPdfGridCreationActivity.this);
            final RelativeLayout.LayoutParams grl_rn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            gridContainer.setBackgroundColor(getResources().getColor(R.color.white_pdf_grid));
            grl_rn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            gridContainer.setLayoutParams(grl_rn);
            gridContainer.setOrientation(LinearLayout.VERTICAL);
            recyclerView = new RecyclerView(DVPdfGridCreationActivity.this);
            recyclerView.setBackgroundColor(getResources().getColor(R.color.white_pdf_grid));
            // The layout strip shares grl_rn, so it is full width and aligned to the bottom.
            mRelativeLayout.addView(recyclerView, grl_rn);

            showAnimation = AnimationUtils.loadAnimation(DVPdfGridCreationActivity.this, R.anim.scal_up);
            hideAnimation = AnimationUtils.loadAnimation(DVPdfGridCreationActivity.this, R.anim.scal_down);

            // The strip opens with the scale-up animation only for grid launches; mail mode hides
            // it and relabels the done action.
            if (pdfPageChecked) {
                doneText.setText("Share");
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.startAnimation(showAnimation);
            } else {
                doneText.setText("Share");
                recyclerView.setVisibility(View.GONE);
            }

            if (pdfMode.equals("mail")){
                doneText.setText("Email");
                recyclerView.setVisibility(View.GONE);
            }

            // Tapping the page area closes the layout strip if it is open.
            pageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        recyclerView.setVisibility(View.GONE);
                        recyclerView.startAnimation(hideAnimation);
                    }
                }
            });

            // The tree is attached to the screen before pages are added into pageContainer.
            mainLayout.addView(mRelativeLayout);
            // Draws the first preview. It also assigns gridData, which the loop below reads, so
            // this call must come first.
            setMultiLayouts(frameMode);
            // One strip entry per layout, in GridData order.
            for (int i = 0; i < gridData.data.size(); i++) {
                selectedIndexes.add(i);
                itemCount++;
            }
            gridAdapter = new GridAdapter();
            // A GridLayoutManager with one span set horizontal lays the thumbnails out as a single
            // scrolling row.
            LinearLayoutManager llm = new GridLayoutManager(getApplicationContext(), 1);

            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            llm.isAutoMeasureEnabled();
            recyclerView.setLayoutManager(llm);
            recyclerView.setAdapter(gridAdapter);
        } catch (Exception e) {
        }

        // With a watermark already set, a chooser offers Reset, which edits the current text, or
        // Remove, which asks for confirmation; with none, the edit dialog opens at once. Any
        // accepted change clears pageContainer and rebuilds every page, since the watermark is
        // drawn as views inside each page.
        watermarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (watermarkText != null) {
                        final Dialog dialog = new Dialog(DVPdfGridCreationActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_watermark_choose);
                        try {
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        LinearLayout btnReset = dialog.findViewById(R.id.loutPdfReset);
                        LinearLayout btnRemove = dialog.findViewById(R.id.loutPdfRemove);
                        btnReset.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Reset closes the chooser first, then opens the edit dialog
                                // prefilled with the current text and the cursor at its end.
                                dialog.dismiss();
                                final Dialog customDialog = new Dialog(DVPdfGridCreationActivity.this);
                                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                customDialog.setContentView(R.layout.water_mark_layout);
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }

                                Button okay = customDialog.findViewById(R.id.okay);
                                Button cancel = customDialog.findViewById(R.id.cancel);
                                final EditText text = customDialog.findViewById(R.id.waterEditText);

                                TextView heading = customDialog.findViewById(R.id.heading);
                                heading.setText("Reset Watermark");
                                text.setText(watermarkText);
                                text.setSelection(text.getText().length());
                                text.requestFocus();
                                // Asks for the keyboard as soon as the dialog opens.
                                customDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                okay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Empty text is refused with an error on the field, and
                                        // the dialog stays open.
                                        if (text.getText().toString().isEmpty()) {
                                            text.setError("Enter Watermark");
                                        } else {
                                            watermarkText = text.getText().toString();
                                            // Existing pages are removed before the rebuild,
                                            // because setMultiLayouts only adds pages.
                                            pageContainer.removeAllViews();
                                            setMultiLayouts(frameMode);
                                            hideKeyboard();
                                            customDialog.dismiss();
                                        }
                                    }
                                });
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        hideKeyboard();
                                        customDialog.dismiss();
                                    }
                                });
                                customDialog.show();

                            }
                        });
                        // Remove asks for confirmation, and the chooser closes at once whatever
                        // the answer.
                        btnRemove.setOnClickListener(view -> {
                            AppUtility.askAlertDialog(DVPdfGridCreationActivity.this, "Confirm",
                                    "Are you sure you want to remove WaterMark?", (dialogInterface, i) -> {
                                        // Clearing the text and rebuilding drops the watermark
                                        // views from every page.
                                        watermarkText = null;
                                        pageContainer.removeAllViews();
                                        setMultiLayouts(frameMode);
                                        dialogInterface.dismiss();
                                    },
                                    (dialogInterface, i) -> {
                                        dialogInterface.dismiss();
                                    });
                            dialog.dismiss();
                        });
                        dialog.show();
                    } else {
                        final Dialog customDialog = new Dialog(DVPdfGridCreationActivity.this);
                        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        customDialog.setContentView(R.layout.water_mark_layout);
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        Button okay = customDialog.findViewById(R.id.okay);
                        Button cancel = customDialog.findViewById(R.id.cancel);
                        final EditText text = customDialog.findViewById(R.id.waterEditText);
                        TextView heading = customDialog.findViewById(R.id.heading);
                        heading.setText("Watermark");
                        text.requestFocus();
                        customDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        okay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (text.getText().toString().isEmpty()) {
                                    text.setError("Enter Watermark");
                                } else {
                                    watermarkText = text.getText().toString();
                                    pageContainer.removeAllViews();
                                    setMultiLayouts(frameMode);
                                    hideKeyboard();
                                    customDialog.dismiss();
                                }
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideKeyboard();
                                customDialog.dismiss();
                            }
                        });
                        customDialog.show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Mirrors the watermark flow, but setting a password does not rebuild the preview; the
        // value is only stored for Done. Both fields must be non-empty and equal.
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (pdfPassword != null) {
                        final Dialog dialog = new Dialog(DVPdfGridCreationActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_password_choose);
                        try {
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        LinearLayout btnReset = dialog.findViewById(R.id.loutPdfReset);
                        LinearLayout btnRemove = dialog.findViewById(R.id.loutPdfRemove);
                        btnReset.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                final Dialog customDialog = new Dialog(DVPdfGridCreationActivity.this);
                                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                customDialog.setContentView(R.layout.password_layout);
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }

                                Button okay = customDialog.findViewById(R.id.okay);
                                Button cancel = customDialog.findViewById(R.id.cancel);
                                final EditText text = customDialog.findViewById(R.id.txtPassWord);
                                final EditText passwordConfirm = customDialog.findViewById(R.id.txtPassWordConfirm);

                                TextView heading = customDialog.findViewById(R.id.heading);
                                heading.setText("Reset PDF Password");
                                text.setText(pdfPassword);
                                text.setSelection(text.getText().length());
                                text.requestFocus();
                                customDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                okay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Checks run in order: first field empty, then
                                        // confirmation empty, then a mismatch, which is marked on
                                        // the confirmation field; only a match stores the
                                        // password.
                                        if (text.getText().toString().isEmpty()) {
                                            text.setError("Enter The PassWord");
                                        } else if (passwordConfirm.getText().toString().isEmpty()) {
                                            passwordConfirm.setError("Enter The PassWord");
                                        } else if (!passwordConfirm.getText().toString().isEmpty() && !text.getText().toString().isEmpty()) {
                                            if (text.getText().toString().equals(passwordConfirm.getText().toString())) {
                                                // The reset path leaves the lock icon alone, as it
                                                // is already visible while a password exists.
                                                pdfPassword = passwordConfirm.getText().toString();
                                                hideKeyboard();
                                                customDialog.dismiss();
                                                Toast.makeText(DVPdfGridCreationActivity.this, "You have set PDF password successfully", Toast.LENGTH_SHORT).show();
                                            } else {
                                                passwordConfirm.setError("Enter the Valid PassWord");
                                            }
                                        }
                                    }
                                });
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        hideKeyboard();
                                        customDialog.dismiss();
                                    }
                                });
                                customDialog.show();
                            }
                        });
                        btnRemove.setOnClickListener(view -> {
                            AppUtility.askAlertDialog(DVPdfGridCreationActivity.this, "Confirm",
                                    "Are you sure you want to remove Password?", (dialogInterface, i) -> {
                                        // Removing clears the password, rebuilds the pages and
                                        // hides the lock icon.
                                        pdfPassword = null;
                                        pageContainer.removeAllViews();
                                        setMultiLayouts(frameMode);
                                        Toast.makeText(DVPdfGridCreationActivity.this, "Password Remove Successfully!", Toast.LENGTH_SHORT).show();
                                        passwordLock.setVisibility(View.GONE);
                                        dialogInterface.dismiss();
                                    },
                                    (dialogInterface, i) -> {
                                        dialogInterface.dismiss();
                                    });
                            dialog.dismiss();
                        });
                        dialog.show();
                    } else {
                        final Dialog customDialog = new Dialog(DVPdfGridCreationActivity.this);
                        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        customDialog.setContentView(R.layout.password_layout);
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        Button okay = customDialog.findViewById(R.id.okay);
                        Button cancel = customDialog.findViewById(R.id.cancel);
                        final EditText text = customDialog.findViewById(R.id.txtPassWord);
                        final EditText passwordConfirm = customDialog.findViewById(R.id.txtPassWordConfirm);
                        TextView heading = customDialog.findViewById(R.id.heading);
                        heading.setText("PDF Password");
                        text.requestFocus();
                        customDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        okay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (text.getText().toString().isEmpty()) {
                                    text.setError("Enter The PassWord");
                                } else if (passwordConfirm.getText().toString().isEmpty()) {
                                    passwordConfirm.setError("Enter The PassWord");
                                } else if (!passwordConfirm.getText().toString().isEmpty() && !text.getText().toString().isEmpty()) {
                                    if (text.getText().toString().equals(passwordConfirm.getText().toString())) {
                                        pdfPassword = passwordConfirm.getText().toString();
                                        hideKeyboard();
                                        customDialog.dismiss();
                                        Toast.makeText(DVPdfGridCreationActivity.this, "You have set PDF password successfully", Toast.LENGTH_SHORT).show();
                                        // The lock icon shows that a password is set; only Remove
                                        // hides it again.
                                        passwordLock.setVisibility(View.VISIBLE);
                                    } else {
                                        passwordConfirm.setError("Enter the Valid PassWord");
                                    }
                                }
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideKeyboard();
                                customDialog.dismiss();
                            }
                        });
                        customDialog.show();
                    }
                } catch (Exception e) {
                }
            }

        });

        collegeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Toggles the layout strip, animating it in or out.
                    if (recyclerView.getVisibility() == View.GONE) {
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.startAnimation(showAnimation);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        recyclerView.startAnimation(hideAnimation);
                    }
                } catch (Exception e) {
                }

            }
        });

        pageSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page-size screen with the current layout index; onActivityResult
                // rebuilds the preview when it returns result 105 for request 101.
                startActivityForResult(new Intent(DVPdfGridCreationActivity.this, DVPDFPageSizeActivity.class).putExtra("frameSize",frameMode), 101);
            }
        });


        // Renders each preview page to a JPEG, then configures ScanImageToPDF and starts
        // ScanPageCreatePdf. Any exception, including an IOException rethrown while writing, ends
        // in the "PDF could not be created" toast.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (finalLayoutUri != null) {
                        finalLayoutUri.clear();
                    }

                    File direct = new File(Environment.getExternalStorageDirectory(), "camScanner");
                    // File.delete removes only an empty directory. An existing camScanner folder
                    // with files is kept, and the JPEGs below overwrite files of the same name.
                    direct.delete();
                    if (!direct.exists()) {
                        direct.mkdirs();
                    }

                    for (int i = 0; i < PageLayoutList.size(); i++) {
                        // Pages are captured at their current on-screen size. A page that has not
                        // been laid out gives null and is left out of the list.
                        Bitmap bitmap = getBitmapFromView(PageLayoutList.get(i));
                        if (bitmap != null) {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                            // Names are the page index plus image.jpg, for example 0image.jpg and
                            // 1image.jpg.
                            File f = new File(direct.getAbsolutePath() + File.separator + i + "image.jpg");
                            try {
                                f.createNewFile();
                                FileOutputStream fo = new FileOutputStream(f);
                                fo.write(bytes.toByteArray());
                                fo.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                throw e;
                            }
                            // Only pages written successfully are recorded, keeping the paths in
                            // page order.
                            finalLayoutUri.add(direct.getAbsolutePath() + File.separator + i + "image.jpg");
                        }
                    }

                    ScanImageToPDF scanImageToPDF;
                    if (pdfPassword != null) {
                        scanImageToPDF = new ScanImageToPDF(true);
                    } else {
                        scanImageToPDF = new ScanImageToPDF(false);
                    }

                    // frameMode 0 takes the single page size, the grid layouts the grid one.
                    String sizeKey = frameMode == 0 ? "getPageSizeSingle" : "getPageSizeGrid";
                    // Refreshes the page-size label from the key for the current kind of layout,
                    // falling back to defaultPageSize.
                    if (preference.getString(sizeKey) != null) {
                        pageSizeText.setText(preference.getString(sizeKey));
                    } else {
                        pageSizeText.setText("" + defaultPageSize);
                    }

                    // "Auto Fit" uses the original images instead of the rendered pages
                    if (preference.getString(sizeKey) != null) {
                        // Auto Fit, offered for the single layout only, hands over the source
                        // images, so the output leaves out the watermark drawn on the rendered pages.
                        if (preference.getString(sizeKey).equals("Auto Fit")) {
                            scanImageToPDF.setImagesUri(docImageList);
                        } else {
                            scanImageToPDF.setImagesUri(finalLayoutUri);
                        }
                    } else {
                        scanImageToPDF.setImagesUri(finalLayoutUri);
                    }
                    // The same value is set as both password and master password; both are null
                    // when none was set.
                    scanImageToPDF.setPassword(pdfPassword);
                    scanImageToPDF.setMasterPwd(pdfPassword);
                    // The page size sent is always defaultPageSize, while the preview proportions
                    // came from the stored ratio.
                    scanImageToPDF.setPageSize(defaultPageSize);
                    scanImageToPDF.setImageScaleType("maintain_aspect_ratio");
                    scanImageToPDF.setPageColor(Color.WHITE);
                    scanImageToPDF.setOutFileName(pdfFileName);
                    // folder() only builds the path, so the output folder is created here if
                    // needed.
                    File outFile = folder();
                    if (!outFile.exists()) {
                        outFile.mkdirs();
                    }
                    // Passes the configured builder, output folder, this activity and pdfMode to
                    // ScanPageCreatePdf and starts it with execute.
                    ScanPageCreatePdf scanPageCreatePdf = new ScanPageCreatePdf(scanImageToPDF, outFile.getAbsolutePath(), DVPdfGridCreationActivity.this,pdfMode);
                    scanPageCreatePdf.execute();
                } catch (Exception e) {
                    Toast.makeText(DVPdfGridCreationActivity.this, "PDF could not be created", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Draws a view into a new ARGB_8888 bitmap of its current size: first its background, or white
     * when it has none, then the view itself. A view with zero width or height makes createBitmap
     * throw, and any such exception returns null.
     */
    private Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        try {
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(returnedBitmap);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null)
                bgDrawable.draw(canvas);
            else
                canvas.drawColor(Color.WHITE);
            view.draw(canvas);
        } catch (final Exception e) {
            return null;
        }
        return returnedBitmap;
    }

    /**
     * Builds the path of the DocPdfVVv_PDF folder in external storage without creating it.
     */
    private File folder() {
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

        return new File(folder, File.separator + "DocPdfVVv_PDF");
    }

    /**
     * Rebuilds all preview pages for layout index frame. It resets imageIndex and PageLayoutList,
     * computes how many pages the images need, then for each page adds a padded outer view and a
     * white content view and calls initGrid and setUpGrid on it. Example: 5 images on the 2x2
     * layout (frame 7) give 1.25, so 2 pages, the second holding one image.
     */
    public void setMultiLayouts(int frame) {

        try {
            imageIndex = 0;
            if (PageLayoutList != null) {
                PageLayoutList.clear();
            }
            computePageCount();
            int loopSize = (int) Math.ceil(pageCount);
            for (int i = 0; i < loopSize; i++) {
                currentPage = new RelativeLayout(DVPdfGridCreationActivity.this);
                final RelativeLayout.LayoutParams rl_rn_page = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // 5dp above and below separates the stacked pages.
                currentPage.setPadding(0, (int) (density * 5), 0, (int) (density * 5));
                rl_rn_page.addRule(RelativeLayout.CENTER_IN_PARENT);
                pageContainer.addView(currentPage, rl_rn_page);


                final RelativeLayout.LayoutParams rl_rn_contPagePaddingLay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                pageContent = new RelativeLayout(DVPdfGridCreationActivity.this);
                rl_rn_contPagePaddingLay.addRule(RelativeLayout.CENTER_IN_PARENT);
                pageContent.setBackgroundColor(getResources().getColor(R.color.white));
                currentPage.addView(pageContent, rl_rn_contPagePaddingLay);


                // The outer view, not pageContent, is what Done renders, so its 5dp padding is
                // part of each page image, filled white since it has no background.
                PageLayoutList.add(currentPage);
                if (gridRects != null) {
                    gridRects.clear();
                }
                gridRects = new ArrayList<float[]>();
                // A fresh GridData per page supplies the cell list for frame. An index outside its
                // range throws, and the swallowed exception stops the rebuild there.
                gridData = new GridData();
                gridRects = gridData.data.get(frame);
                // initGrid must run before setUpGrid, which positions the views initGrid just made
                // for this page.
                initGrid(gridRects);
                setUpGrid(gridRects, i);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sizes pageContent to pageWidth × pageHeight, then places each cell. Sizes come from the
     * layout params just set, not measured sizes, so they are valid before layout. Each fraction
     * is scaled by ratioCalc, shrunk by padding and shifted by half of it. A cell {0.5, 0, 0.5,
     * 0.5} on a 1050 × 1485 page becomes 505 × 722 at x 535, y 10.
     */
    public void setUpGrid(ArrayList<float[]> arrayList, int position) {
        try {
            // Runs after initGrid has added the cell views, so any watermark added here draws
            // above the images.
            sizePageAndAddWatermark(3, position);
            int contentWidth = pageContent.getLayoutParams().width;
            int contentHeight = pageContent.getLayoutParams().height;
            for (int i = 0; i < aImgview.size(); i++) {
                // Loops over every cell of the layout, including cells on a last page that got no
                // image; those views are in the lists but were never added to pageContent.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ratioCalc(arrayList.get(i)[2], contentWidth) - padding, ratioCalc(arrayList.get(i)[3], contentHeight) - padding);
                shadowLayouts.get(i).setLayoutParams(params);
                shadowLayouts.get(i).setX(ratioCalc(arrayList.get(i)[0], contentWidth)+ padding/2);
                shadowLayouts.get(i).setY(ratioCalc(arrayList.get(i)[1], contentHeight)+ padding/2);
                aImgview.get(i).setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                // The border view takes the same params object and position as the shadow layout
                // and is brought to the front over it.
                borderViews.get(i).setLayoutParams(params);
                borderViews.get(i).setBackgroundColor(Color.TRANSPARENT);
                borderViews.get(i).setX(ratioCalc(arrayList.get(i)[0], contentWidth)+ padding/2);
                borderViews.get(i).setY(ratioCalc(arrayList.get(i)[1], contentHeight)+ padding/2);
                borderViews.get(i).bringToFront();


                shadowLayouts.get(i).radiusToView(cornerRadius);
                shadowLayouts.get(i).setShadowRadius(shadow / 1.2f);
                shadowLayouts.get(i).invalidateShadow();
                FrameLayout.LayoutParams args = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // Insets the image by the shadow radius on every side so the shadow stays visible;
                // with shadow at 0 the image fills the cell.
                args.setMargins((int) (shadow / 1.2f), (int) (shadow / 1.2f), (int) (shadow /1.2f), (int) (shadow / 1.2f));
                aImgview.get(i).setLayoutParams(args);
                aImgview.get(i).setRound((int)cornerRadius);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets pageContent to the page size and, when watermarkText is set, overlays it as a rotated
     * block of repeated text.
     */
    private void sizePageAndAddWatermark(int count, int position) {
        try {
            final RelativeLayout.LayoutParams rl_rn_contPageLay = new RelativeLayout.LayoutParams(pageWidth, pageHeight);
            pageContent.setLayoutParams(rl_rn_contPageLay);

            if (watermarkText != null) {
                // Repeat the watermark text into a large rotated block laid over the page
                String noteWaterMarkSet = null;
                StringBuilder stringBuilder = new StringBuilder();
                // Builds 10 runs, each of 26 copies of the text joined by nine spaces (one
                // starting copy plus 25 prepended), all in one string so the TextView wraps it
                // into lines.
                for (int j = 0; j < 10; j++) {
                    noteWaterMarkSet = this.watermarkText;
                    for (int i = 0; i < 25; i++) {
                        noteWaterMarkSet = this.watermarkText + "         " + noteWaterMarkSet;
                    }
                    stringBuilder.append(noteWaterMarkSet + "         ");
                }

                // The text block is as wide as the page diagonal plus 70dp so that, rotated, it
                // still reaches the corners. A 1050 × 1485 page at density 3 gives sqrt(3307725) ≈
                // 1818, plus 210, so 2028 px.
                int side = (int) (((int) Math.sqrt((((pageWidth * pageWidth ) + ((pageHeight) * (pageHeight))))) + (70*density)));
                final CustomHorizontalScrollView vhScroll = new CustomHorizontalScrollView(this);

                final CustomScrollView vScroll = new CustomScrollView(this);

                final RelativeLayout.LayoutParams vhScrollLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                vhScroll.setLayoutParams(vhScrollLayoutParams);
                vScroll.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                // Nested horizontal and vertical scroll views let the oversized rotated text be
                // offset inside the page area; user scrolling is turned off below.
                vhScroll.addView(vScroll,vhScrollLayoutParams);

                TextView textView = new TextView(this);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(side, LinearLayout.LayoutParams.MATCH_PARENT);
                textView.setText(stringBuilder.toString());
                textView.setLineSpacing(3,3);
                // At most 18 lines of the repeated text are kept, spaced at three times the line
                // height plus 3 px and rotated −40 degrees.
                textView.setMaxLines(18);
                textView.setRotation(-40);
                textView.setTextColor(getResources().getColor(R.color.water_mark_color));

                vScroll.addView(textView,textParams);
                // Added to pageContent, so the watermark is captured with the page when Done
                // renders it.
                pageContent.addView(vhScroll,vhScrollLayoutParams);

                // Scrolling is posted so it runs after layout, when the scroll views have real
                // sizes; it shifts the text by a quarter of the height and a fifth of the width.
                vScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("widthHeight : "," vS : "+ vScroll.getHeight()/4);
                        Log.i("widthHeight : "," vH : "+ vhScroll.getWidth()/5);
                        vScroll.scrollTo(0, vScroll.getHeight() / 4);
                        vhScroll.scrollTo(vhScroll.getWidth()/5,0);
                    }

                });
                vScroll.setEnableScrolling(false);
                vhScroll.setEnableScrolling(false);
            }


        } catch (Exception e) {

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initGrid(ArrayList<float[]> arrayList) {
        try {
            if (aImgview != null) {
                aImgview.clear();
            }

            if (shadowLayouts != null) {
                shadowLayouts.clear();
            }
            if (borderViews != null){
                borderViews.clear();
            }
            for (int i = 0; i < arrayList.size(); i++) {
                RelativeLayout.LayoutParams rrp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                ShadowLayout shadowLayout = new ShadowLayout(getApplicationContext());
                shadowLayout.setLayoutParams(rrp);
                shadowLayout.radiusToView(0);

                RoundImageView newImageView = new RoundImageView(getApplicationContext());
                newImageView.setLayoutParams(rrp);

                View view = new View(getApplicationContext());
                view.setLayoutParams(rrp);

                // The image id is the cell index within the page.
                newImageView.setId(i);
                newImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                aImgview.add(newImageView);
                shadowLayouts.add(shadowLayout);
                borderViews.add(view);

                // imageIndex reaching the list size means every image has been placed.
                if (docImageList.size() != imageIndex) {
                    loadPageImage(docImageList.get(imageIndex), newImageView);
                    imageIndex++;

                    shadowLayout.addView(newImageView);
                    // The border view is added before the shadow layout; setUpGrid later brings it
                    // to the front.
                    pageContent.addView(view);
                    pageContent.addView(shadowLayout);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Loads one image with Glide and caps the decoded size per layout, so small cells do not
     * decode full-size photos. Layout 0 uses the page size, halved only when both sides exceed the
     * display. The others use a fixed square in dp, and layout 11 a 50 × 85 dp box. At density 3,
     * layout 1 decodes into 276 × 276 px. A frameMode outside 0 to 11 loads nothing.
     */
    void loadPageImage(String imageUri, ImageView imageView) {
        try {
            switch (frameMode) {
                case 0:

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int pW=pageWidth, pH=pageHeight;
                    if (pageWidth > displaymetrics.widthPixels && pageHeight > displaymetrics.heightPixels){
                        pW = pageWidth/2;
                        pH = pageHeight/2;
                    }

                    Glide.with(DVPdfGridCreationActivity.this).load(imageUri).override(pW, pH).into(imageView);
                    break;
                case 1:
                    Glide.with(DVPdfGridCreationActivity.this).load(imageUri).override((int) (92 * density), (int) (92 * density)).into(imageView);
                    break;
                case 2:
                    Glide.with(DVPdfGridCreationActivity.this).load(imageUri).override((int) (125 * density), (int) (125 * density)).into(imageView);
                    break;
                case 3:
                    Glide.with(DVPdfGridCreationActivity.this).load(imageUri).override((int) (100 * density), (int) (100 * density)).into(imageView);
                    break;
                case 4:
                    Glide.with(DVPdfGridCreationActivity.this).load(imageUri).override((int) (275 * density), (int) (275 * density)).into(imageView);
                    break;
                case 5:
                    Glide.with(DVPdfGridCreationActivity.this).load(imageUri).override((int) (150 * density), (int) (150 * density)).into(imageView);
                    break;
                case 6:
                    Glide.with(DVPdfGridCreationActivity.this).load(imageUri).override((int) (150 * density), (int) (150 * density)).into(imageView);
                    break;
                case 7:
                    Glide.with(DVPdfGridCreationActivity.this).load(imageUri).override((int) (155 * density), (int) (155 * density)).into(imageView);
                    break;
                case 8:
                    Glide.with(DVPdfGridCreationActivity.this).load(imageUri).override((int) (130 * density), (int) (130 * density)).into(imageView);
                    break;
                case 9:
                    Glide.with(DVPdfGridCreationActivity.this).load(imageUri).override((int) (120 * density), (int) (120 * density)).into(imageView);
                    break;
                case 10:
                    Glide.with(DVPdfGridCreationActivity.this).load(imageUri).override((int) (120 * density), (int) (120 * density)).into(imageView);
                    break;
                case 11:
                    Glide.with(DVPdfGridCreationActivity.this).load(imageUri).override((int) (50 * density), (int) (85 * density)).into(imageView);
                    break;

            }
        } catch (Exception e) {

        }

    }

    // Pages needed: image count divided by the images per page of the chosen grid
    void computePageCount() {
        try {
            // Divisors are the images per page of each layout. initGrid places one image per cell,
            // so a divisor that differs from that layout's cell count gives too many or too few
            // pages. A frameMode outside 0 to 11 leaves pageCount as it was. Example: 7 images on
            // layout 8 give 7 / 6.0 ≈ 1.17, so 2 pages.
            switch (frameMode) {
                case 0:
                    pageCount = docImageList.size() / 1.0;

                    break;
                case 1:
                    pageCount = docImageList.size() / 2.0;

                    break;
                case 2:
                    pageCount = docImageList.size() / 2.0;

                    break;
                case 3:
                    pageCount = docImageList.size() / 2.0;

                    break;
                case 4:
                    pageCount = docImageList.size() / 1.0;

                    break;
                case 5:
                    pageCount = docImageList.size() / 2.0;

                    break;
                case 6:
                    pageCount = docImageList.size() / 2.0;

                    break;
                case 7:
                    pageCount = docImageList.size() / 4.0;

                    break;
                case 8:
                    pageCount = docImageList.size() / 6.0;

                    break;
                case 9:
                    pageCount = docImageList.size() / 6.0;

                    break;
                case 10:
                    pageCount = docImageList.size() / 9.0;

                    break;
                case 11:
                    pageCount = docImageList.size() / 8.0;
                    break;

            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == 105) {
            try {
                if (frameMode == 0) {
                    getSingleValuePref();
                } else {
                    getGridValuePref();
                }
                // Old pages are removed first, because setMultiLayouts only adds pages.
                pageContainer.removeAllViews();
                setMultiLayouts(frameMode);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads the single-layout ratio string widthXheight and recomputes pageHeight from pageWidth;
     * for example "3X4" with pageWidth 1050 gives 1400. With no stored ratio, pageHeight is left
     * as it was. A string without X, non-numeric parts or a zero width throws, and the swallowed
     * exception skips the label update.
     */
    public void getSingleValuePref() {
        try {
            if (preference.getString("getPageValueSingle") != null) {
                pageValue = preference.getString("getPageValueSingle");
                String[] sizeParts = pageValue.split("X");
                pageHeight = pageWidth * Integer.parseInt(sizeParts[1]) / Integer.parseInt(sizeParts[0]);
            }

            if (preference.getString("getPageSizeSingle") != null) {
                pageSizeText.setText(preference.getString("getPageSizeSingle"));
            } else {
                pageSizeText.setText("" + defaultPageSize);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Same as getSingleValuePref but with the grid keys, so single and grid layouts keep separate
     * page sizes.
     */
    public void getGridValuePref() {
        try {
            if (preference.getString("getPageValueGrid") != null) {
                pageValue = preference.getString("getPageValueGrid");
                String[] sizeParts = pageValue.split("X");
                // Multiplying before dividing in int arithmetic keeps precision until one final
                // truncation.
                pageHeight = pageWidth * Integer.parseInt(sizeParts[1]) / Integer.parseInt(sizeParts[0]);
            }

            if (preference.getString("getPageSizeGrid") != null) {
                pageSizeText.setText(preference.getString("getPageSizeGrid"));
            } else {
                pageSizeText.setText("" + defaultPageSize);
            }

        } catch (Exception e) {

        }
    }


    /**
     * Shows one thumbnail per layout in the bottom strip, highlights the layout in use and
     * switches layout on tap.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView label;
            LinearLayout itemLayout;

            ViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.backgroundimg);
                label = itemView.findViewById(R.id.txtGridLabel);
                itemLayout = itemView.findViewById(R.id.rel);
            }


        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every item its own view type, so holders are never
            // reused between positions.
            return position;
        }


        @Override
        public int getItemCount() {
            // itemCount is set once in onCreate to the number of layouts.
            return itemCount;
        }


        @NonNull
        @Override
        public GridAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false);
            return new ViewHolder(view);

        }

        @Override
        public void onBindViewHolder(@NonNull GridAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            try {
                // Thumbnails come from the asset part_1/thub_<layout index>.png. A missing file is
                // logged, and the item is left without image or label.
                InputStream ims = getAssets().open("part_1/thub_" + selectedIndexes.get(position) + ".png");
                holder.thumbnail.setImageBitmap(BitmapFactory.decodeStream(ims));
                ims.close();
                holder.label.setText(pdfTypeName[position]);
                // Reference comparison: gridRects and gridData both come from the latest GridData
                // built in setMultiLayouts, so only the layout in use matches.
                if (gridRects == gridData.data.get(selectedIndexes.get(position))) {
                    holder.thumbnail.setBackground(getResources().getDrawable(R.drawable.grid_selection));
                } else {
                    holder.thumbnail.setBackground(getResources().getDrawable(R.drawable.grid_unselected));
                    holder.label.setTextColor(getResources().getColor(R.color.white));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {


                        // Position 0 is the single layout and reads its own page size; every other
                        // position reads the grid size. Positions equal layout indices, so this
                        // agrees with frameMode after the switch.
                        if (position == 0) {
                            getSingleValuePref();
                        } else {
                            getGridValuePref();
                        }

                        // Pages are removed before frameMode changes and the preview is rebuilt
                        // for the new layout.
                        pageContainer.removeAllViews();
                        frameMode = selectedIndexes.get(position);
                        setMultiLayouts(frameMode);
                        // Rebinding every item moves the highlight to the new layout.
                        notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    private int getSoftButtonsBarHeight() {
        try {
            // getRealMetrics is only available with API 17 and +
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                return 0;

            // Navigation bar height as real display height minus usable height, for example 2400 −
            // 2280 = 120 px; 0 when they are equal or on any exception.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        } catch (Exception e) {
        }
        return 0;
    }

    public void showSoftKeyboard() {
        // Forces the soft keyboard on through InputMethodManager.toggleSoftInput.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    final void hideKeyboard() {
        // Hides the keyboard by setting the activity window's soft input mode to always hidden
        // rather than calling InputMethodManager.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onBackPressed() {
        try {
            if (recyclerView.getVisibility() == View.VISIBLE) {
                recyclerView.setVisibility(View.GONE);
                recyclerView.startAnimation(hideAnimation);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns a new width × height bitmap filled by repeating bitmap in both directions through a
     * BitmapShader.
     */
    public static Bitmap getTiledBitmap(Bitmap bitmap, int width, int height) {
        //bitmap = your BitMap
        //width = total width for your new background
        //height = total height for your new background
        //bitmap background = modified bitmap with BitmapShader
        Rect rect = new Rect(0, 0, width, height);
        Paint mPaintWaterMark = new Paint();
        mPaintWaterMark.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        Bitmap bB = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mCanvasWaterMark = new Canvas(bB);
        mCanvasWaterMark.drawRect(rect, mPaintWaterMark);
        return bB;
    }

    /**
     * Draws text in the watermark colour at 14dp into a bitmap sized to fit it: text width plus
     * 10dp wide, and ascent plus descent plus 30dp high. The baseline sits at minus the ascent, so
     * the tallest glyphs start at the top edge. At density 3 the text size is 42 px.
     */
    public Bitmap textAsBitmap(String text) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(14*density);
        paint.setColor(getResources().getColor(R.color.water_mark_color));
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + (10*density));
        int height = (int) (baseline + paint.descent() + 30*density);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }


    /**
     * Scales cell fraction x by size y and truncates; 0.333 of 1050 is 349.65, giving 349.
     */
    private int ratioCalc(float x, float y) {
        return (int) (y * x);
    }
}
