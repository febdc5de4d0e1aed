/*
 * Drives the crop screen for one image: it loads and downsizes the bitmap off the main thread,
 * builds a list of candidate crop corners, and lets the user cycle, drag or rotate them before
 * cropping. Each candidate is the Arrays.toString form of four Points, held in pointArray and
 * mirrored in tempPointArray, with currentSelectedPoint indexing the one shown; entry 0 starts as
 * the whole-image rectangle. Rotations replace the bitmap and remap every candidate. applyCrop
 * either returns corners to the caller in edit mode or crops and opens the filter screen, whose
 * result later replaces the list.
 */
package elrenia.camscanner.ElreniaActivity.ScannerPack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import me.pqpo.smartcropperlib.SmartCropper;
import me.pqpo.smartcropperlib.view.ScannerCropImageView;

import org.parceler.Parcels;

import elrenia.camscanner.R;
import elrenia.camscanner.TensorFlowDetection;
import elrenia.camscanner.ElreniaActivity.FilterPack.DVFilterActivity;
import elrenia.camscanner.ElreniaUtils.AppUtility;
import elrenia.camscanner.ElreniaUtils.BitmapSingleton;
import elrenia.camscanner.ElreniaUtils.BitmapUtils;
import elrenia.camscanner.ElreniaUtils.CDialog;
import elrenia.camscanner.db.DBManager;
import elrenia.camscanner.db.models.NoteGroup;

public class ScannerController implements ScannerCropImageView.OnTouchInterface {
  private Activity activity;
  private ScannerCropImageView scannerCropImageView;
  private TensorFlowDetection tensorFlowInference;
  private ProgressDialog progressDialog;

  private Bitmap bitmap;
  private int bitmapWidth;
  private int bitmapHeight;
  /**
   * Net rotation in degrees, kept in 0–359 in steps of 90; SavingCropBitmap uses it to remap
   * points before cropping.
   */
  private int mDegreesRotated = 0;
  private String path;
  private String inputType;
  private NoteGroup mNoteGroup;
  /**
   * From the EditMode extra; in edit mode applyCrop returns corner points to the caller instead of
   * opening the filter screen, and back closes without asking.
   */
  private Boolean editMode;
  private boolean rotatingLeft;
  /**
   * Index into pointArray of the candidate drawn in the view.
   */
  private int currentSelectedPoint = 0;
  private ArrayList<String> pointArray = new ArrayList<>();
  /**
   * Kept the same length as pointArray, because rotateBitmapAsync and onTouch write both lists at
   * the same index.
   */
  private ArrayList<String> tempPointArray = new ArrayList<>();
  /**
   * Set by the first drag so that later drags overwrite one entry instead of inserting more.
   */
  private boolean firstClick = false;

  /**
   * Reads path, inputType, the NoteGroup and the EditMode flag from the launching intent; the
   * activity's layout must already be set, since cropImageView is looked up here.
   */
  public ScannerController(Activity activity) {
    this.activity=activity;
        scannerCropImageView = activity.findViewById(R.id.cropImageView);
       path = activity.getIntent().getStringExtra("path");
        inputType = activity.getIntent().getStringExtra("inputType");
        mNoteGroup = Parcels.unwrap(activity.getIntent().getParcelableExtra(NoteGroup.class.getSimpleName()));
        editMode = activity.getIntent().getBooleanExtra("EditMode", false);
        scannerCropImageView.setOnTouchInterface(this);
        tensorFlowInference = new TensorFlowDetection(activity);

  }

  public void loadImage() {
    new loadingBitmapAsync(path).execute();

  }




  /**
   * Corners run leftTop, rightTop, rightBottom, leftBottom; for a 100x200 bitmap that is (0,0),
   * (100,0), (100,200), (0,200). Its string form is compared with list entries, so this order
   * matters.
   */
  public Point[] getFullImgCropPoints(int bitmapWidth,int bitmapHeight) {
    Point leftTop = new Point(0, 0);
    Point rightTop = new Point(bitmapWidth, 0);
    Point rightBottom = new Point(bitmapWidth, bitmapHeight);
    Point leftBottom = new Point(0, bitmapHeight);
    return new Point[]{leftTop, rightTop, rightBottom, leftBottom};
  }


  /**
   * Loads the bitmap in the background and fills the candidate lists; returns the string of the
   * corners to show, or null on any exception.
   */
  class loadingBitmapAsync extends AsyncTask <String, Void, String>{
    String imagePath;
    String resultCropPoints;
    loadingBitmapAsync (String imagePath){
      this.imagePath = imagePath;
    }
   @Override
   protected void onPreExecute() {
     super.onPreExecute();
      // Stored in the outer field so dismissProgressDialog can close it after onPostExecute.
      progressDialog = ProgressDialog.show(activity, "", "Processing..");
      progressDialog.setCancelable(false);
    }

   @Override
   protected String doInBackground(String... params) {
     try {
         bitmap = BitmapUtils.resizeBitmap(imagePath,activity);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        // Both branches first add the whole-image rectangle as entry 0, then the detected or
        // stored crop. contains skips duplicates, so if detection yields the whole image the list
        // keeps one entry and indexOf selects 0.
        if(editMode){
          String fullImgCropPointStr = Arrays.toString(getFullImgCropPoints(bitmapWidth, bitmapHeight));
          pointArray.add(fullImgCropPointStr);
          tempPointArray.add(fullImgCropPointStr);
          String cropPoint = activity.getIntent().getStringExtra("editCropPoint");
          // getPoints gives null for a missing extra or the text null, which sends the image to
          // detection instead.
          if (getPoints(cropPoint) != null) {
            resultCropPoints = cropPoint;
            if (!pointArray.contains(resultCropPoints)) {
              pointArray.add(resultCropPoints);
              tempPointArray.add(resultCropPoints);
            }
            currentSelectedPoint = pointArray.indexOf(resultCropPoints);
          }else {
            // Without model outputs, SmartCropper.scan finds corners from the bitmap alone;
            // otherwise the outputs are mapped to corners at the bitmap's width and height.
            tensorFlowInference.getFloatArray(bitmap, outputs -> {
              if (outputs == null) {
                resultCropPoints = Arrays.toString(SmartCropper.scan(bitmap));
              } else {
                resultCropPoints = Arrays.toString(SmartCropper.getHedPoints(outputs, bitmapWidth, bitmapHeight ));
              }
            });
            if (!pointArray.contains(resultCropPoints)) {
              pointArray.add(resultCropPoints);
              tempPointArray.add(resultCropPoints);
            }
            currentSelectedPoint = pointArray.indexOf(resultCropPoints);
          }
          return resultCropPoints;
        }else {
          String fullImgCropPointStr = Arrays.toString(getFullImgCropPoints(bitmapWidth, bitmapHeight));
          pointArray.add(fullImgCropPointStr);
          tempPointArray.add(fullImgCropPointStr);

          // checkEdit reopens a saved page: its user crop and original crop are fetched from the
          // database by the id extra.
          if (activity.getIntent().getBooleanExtra("checkEdit", false)) {
            String userCropPoint = DBManager.getInstance().getUserCropPoint(activity.getIntent().getIntExtra("id", 0));
            String originalCropPoint = DBManager.getInstance().getOriginalCropPoint(activity.getIntent().getIntExtra("id", 0));
            // No stored user crop means corners are detected afresh, as for a new image.
            if (userCropPoint == null) {
              tensorFlowInference.getFloatArray(bitmap, outputs -> {
                if (outputs == null) {
                  resultCropPoints = Arrays.toString(SmartCropper.scan(bitmap));
                } else {
                  resultCropPoints = Arrays.toString(SmartCropper.getHedPoints(outputs, bitmapWidth, bitmapHeight ));
                }
              });
              if (!pointArray.contains(resultCropPoints)) {
                pointArray.add(resultCropPoints);
                tempPointArray.add(resultCropPoints);
              }
              currentSelectedPoint = pointArray.indexOf(resultCropPoints);
            } else {
              // The user crop is added before the original crop, so with three distinct entries
              // the list reads whole image, user crop, original crop, and the user crop is
              // selected.
              resultCropPoints = userCropPoint;
              if (!pointArray.contains(resultCropPoints)) {
                pointArray.add(resultCropPoints);
                tempPointArray.add(resultCropPoints);
              }
              if (!pointArray.contains(originalCropPoint)) {
                pointArray.add(originalCropPoint);
                tempPointArray.add(originalCropPoint);
              }
              currentSelectedPoint = pointArray.indexOf(resultCropPoints);

            }
          } else {
            tensorFlowInference.getFloatArray(bitmap, outputs -> {
              if (outputs == null) {
                resultCropPoints = Arrays.toString(SmartCropper.scan(bitmap));
              } else {
                resultCropPoints = Arrays.toString(SmartCropper.getHedPoints(outputs, bitmapWidth, bitmapHeight ));
              }
            });
            if (!pointArray.contains(resultCropPoints)) {
              pointArray.add(resultCropPoints);
              tempPointArray.add(resultCropPoints);
            }
            currentSelectedPoint = pointArray.indexOf(resultCropPoints);

          }


        }





     }catch (Exception e){
       // Any failure here, such as an unreadable image or a malformed crop string, returns null,
       // which onPostExecute turns into an alert that finishes the activity.
       e.printStackTrace();
       return null;
     }


     return resultCropPoints;
   }

   @Override
   protected void onPostExecute(String result) {
      super.onPostExecute(result);
      if (result != null) {
        scannerCropImageView.setCropCustom(bitmap, getPoints(result));
      } else {
        CDialog.getInstance().alertDialog(activity, (dialog, which) -> {
          dialog.dismiss();
          activity.finish();
        });
      }
      dismissProgressDialog();
    }
  }



  /**
   * Errors while dismissing are ignored, and the field is cleared in every case, so a second call
   * does nothing.
   */
  private void dismissProgressDialog() {
    try {
      if (progressDialog != null && progressDialog.isShowing())
        progressDialog.dismiss();
    } catch (Exception e) {

    } finally {
      progressDialog = null;
    }
  }
  /**
   * Cycles to the next candidate and wraps to 0: with 3 entries, index 2 moves to 0.
   */
  public void loutSelection() {

        currentSelectedPoint++;
        if(currentSelectedPoint == pointArray.size()){
          currentSelectedPoint = 0;
        }
        setPoints(currentSelectedPoint);
  }

  public void rotateLeft() {
    // rotatingLeft is read later by rotatePoints, in onPostExecute, to choose the mapping
    // direction.
    rotatingLeft = true;
    new rotateBitmapAsync(-90).execute();

  }
  public void rotateRight() {
    rotatingLeft = false;
    new rotateBitmapAsync(90).execute();
  }

  public void applyCrop() {
    // Uses the view's corners when canRightCrop accepts them, else the whole image. A rotated
    // bitmap is first written back to the path, then the caller receives corners, bitmap size and
    // position.
    if(editMode){
      ArrayList<Point> cropPoints;
      if(scannerCropImageView.canRightCrop()){
        cropPoints = new ArrayList<>(Arrays.asList(scannerCropImageView.getCropPoints()));
      }else{
        cropPoints = new ArrayList<>(Arrays.asList(scannerCropImageView.getFullImgCropPoints()));
      }
      if (mDegreesRotated != 0) {
        AppUtility.saveImage(bitmap, activity.getIntent().getStringExtra("path"));

      }
      int position = activity.getIntent().getIntExtra("position", 0);
      int size[] = new int[]{ bitmap.getWidth(),  bitmap.getHeight()};

      Intent intent = new Intent();
      intent.putExtra("cropPoints", cropPoints);
      intent.putExtra("size",size);
      intent.putExtra("position",position);
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish();

    }else {
      // Outside edit mode the crop runs in the background and then opens the filter screen.
      new SavingCropBitmap().execute();
    }



  }

  /**
   * Remaps pointArray by the net rotation, then crops unless the selected entry is the whole-image
   * rectangle.
   */
  @SuppressLint("StaticFieldLeak")
  class SavingCropBitmap extends AsyncTask <Bitmap,Integer, Bitmap> {
     ProgressDialog progressDialog;
      String selectedPoint;
    protected Bitmap doInBackground(Bitmap... params) {
      Bitmap finalBitmap = null;

      int n = 0;
      boolean isRotating = true;
    Log.d("doInBackground point", "doInBackground 2: "+bitmapWidth+" * "+bitmapHeight);
      selectedPoint = pointArray.get(currentSelectedPoint);

    // n counts the quarter turns passed to customRotatePoint: 90 gives one turn, 180 gives two,
    // and 270 gives one turn with isRotating false. At 0, n stays 0 and the points are left as
    // they are.
    if(mDegreesRotated==90){
      n=1;
    }else if(mDegreesRotated==180){
      n=2;
    }else if(mDegreesRotated==270){
      n=1;
      isRotating=false;
    }

    // Only pointArray is remapped here; tempPointArray, which goes to the filter screen, keeps its
    // entries. With a single entry nothing is remapped.
    if(n>0 && pointArray.size()>1){
      for(int i = 0;i < pointArray.size(); i++){
        // Each entry is parsed and turned back into a string first, so customRotatePoint gets it
        // in the form getPoints reads.
        String point = Arrays.toString(getPoints(pointArray.get(i)));
        String resultRotate1 = BitmapUtils.customRotatePoint(getPoints(point),bitmapHeight,bitmapWidth,isRotating);
        if(n==2){
         resultRotate1 =  BitmapUtils.customRotatePoint(getPoints(resultRotate1), bitmapWidth,bitmapHeight,true);
        }
        pointArray.set(i,resultRotate1);

      }

    }
      finalBitmap = bitmap;
      // When the whole image is selected the bitmap passes on uncropped; otherwise cropping also
      // needs canRightCrop to accept the corners.
      if (!selectedPoint.equals(Arrays.toString(getFullImgCropPoints(bitmapWidth, bitmapHeight)))) {
        if(scannerCropImageView.canRightCrop()) {
          finalBitmap = scannerCropImageView.crop();
        }
      }
      return finalBitmap;
    }

    @Override
    protected void onPreExecute() {
      progressDialog = ProgressDialog.show(activity, "", "Processing..");
    }

    protected void onPostExecute(Bitmap bitmap) {
      // The result bitmap reaches the filter screen through BitmapSingleton, not through the
      // intent.
      BitmapSingleton.getInstance().setBitmap(bitmap);
      // Entry 1 is sent as the original crop when there is more than one entry, else entry 0, the
      // whole image.
      int index = pointArray.size() <= 1 ? 0 : 1;
      String originalCropPoint = pointArray.get(index);
      if(progressDialog != null)progressDialog.dismiss();
      openFilterActivity("", "",originalCropPoint ,pointArray.get(currentSelectedPoint), activity.getIntent().getBooleanExtra("checkEdit",false));
    }
  }

  /**
   * Opens the filter screen with request code 8224, which DVScannerActivity.onActivityResult
   * checks. The whole tempPointArray and the selected index travel along so they can come back.
   */
  private void openFilterActivity(String filePathSource, String filePathDestination, String originalCropPoint, String userCropPoint, boolean checkEdit) {
    Intent filterIntent = new Intent(activity, DVFilterActivity.class);
    filterIntent.putExtra("originalCropPoint", originalCropPoint);
    filterIntent.putExtra("originPicturePath", activity.getIntent().getStringExtra("originPicturePath"));
    filterIntent.putExtra("userCropPoint", userCropPoint);
    filterIntent.putExtra("inputType", inputType);
    filterIntent.putExtra("pointArray", tempPointArray);
    filterIntent.putExtra("currentSelectedPoint", currentSelectedPoint);
    filterIntent.putExtra(NoteGroup.class.getSimpleName(), Parcels.wrap(mNoteGroup));
    // CropEditPath is taken from the note at the position extra, so mNoteGroup must hold a note at
    // that index.
    if (checkEdit) {
      filterIntent.putExtra("checkEdit", true);
      filterIntent.putExtra("CropEditPath", mNoteGroup.notes.get(activity.getIntent().getIntExtra("position", 0)).getCropPath().getPath());
      filterIntent.putExtra("id", activity.getIntent().getIntExtra("id", 0));
    }
    activity.startActivityForResult(filterIntent, 8224);
    activity.overridePendingTransition(0, 0);
  }
  /**
   * Outside edit mode the user must confirm discarding the image; in edit mode the screen closes
   * at once.
   */
  public void onBackPressed() {
    if(!editMode ){

      CDialog.getInstance().alertDialog(activity, "Note", "Are you sure you want to discard this image?", "Discard", "Cancel", (dialog, which) -> {
        dialog.dismiss();
        activity.finish();
      });
    }else {
      activity.finish();
    }


  }

  /**
   * Rotates the bitmap off the main thread, then updates the net angle, the size and every
   * candidate on the main thread.
   */
  @SuppressLint("StaticFieldLeak")
  class rotateBitmapAsync extends AsyncTask <Bitmap,Integer, Bitmap> {
    ProgressDialog progressDialog;
    int degrees;
    rotateBitmapAsync(int degrees){
      this.degrees=degrees;
    }
    protected Bitmap doInBackground(Bitmap... params) {
      bitmap = BitmapUtils.RotateImageBitmap(bitmap, degrees);
      return bitmap;
    }

    @Override
    protected void onPreExecute() {
      progressDialog = ProgressDialog.show(activity, "", "Processing...");
    }

    protected void onPostExecute(Bitmap bitmap) {
      // Normalises to 0–359: -90 gives -90 + 360 = 270, while 90 stays 90. mDegreesRotated then
      // sums modulo 360, so two left turns give 270, then 180.
      if (degrees < 0)
        degrees = degrees % 360 + 360;
      else
        degrees = degrees % 360;

      mDegreesRotated += degrees;
      mDegreesRotated = mDegreesRotated % 360;
      // The new size is read before remapping because rotatePoints maps corners into the rotated
      // bitmap's frame.
      bitmapWidth=bitmap.getWidth();
      bitmapHeight=bitmap.getHeight();
      for(int i = 0;i < pointArray.size(); i++){
        String point = pointArray.get(i);
        pointArray.set(i,Arrays.toString(rotatePoints(getPoints(point),bitmapWidth,bitmapHeight)));
        // Both lists are set from the same old pointArray value, so they stay equal entry by entry
        // after a rotation.
        tempPointArray.set(i,Arrays.toString(rotatePoints(getPoints(point),bitmapWidth,bitmapHeight)));

      }
      // Redraws the selected corners on the rotated bitmap.
      setPoints(currentSelectedPoint);

      if(progressDialog != null) progressDialog.dismiss();
    }
  }

  // Parses the Arrays.toString(Point[]) form back into the four corner points.
  public Point[] getPoints(String resultPoints) {
    // A null input or the text null gives null, which callers treat as no usable crop.
    if(resultPoints==null || resultPoints.equalsIgnoreCase("null")){
      return null;
    }
    // Relies on Point.toString giving Point(x, y). Brackets are stripped, and every character
    // other than digits, minus and ? becomes a comma. In [Point(0, 0), ...] the six characters of
    // Point( become six commas, so the first 0 is token 6 and the next is token 8. Each later
    // point starts 11 tokens on, giving 17, 19, 28, 30, 39, 41.
    resultPoints = resultPoints.substring(1, resultPoints.length() - 1);
    resultPoints = resultPoints.replaceAll("[^-?0-9]", ",");
    String[] PointArray = resultPoints.split(",");
    Point leftTop = new Point(Integer.parseInt(PointArray[6]), Integer.parseInt(PointArray[8]));
    Point rightTop = new Point(Integer.parseInt(PointArray[17]), Integer.parseInt(PointArray[19]));
    Point rightBottom = new Point(Integer.parseInt(PointArray[28]), Integer.parseInt(PointArray[30]));
    Point leftBottom = new Point(Integer.parseInt(PointArray[39]), Integer.parseInt(PointArray[41]));
    return new Point[]{leftTop, rightTop, rightBottom, leftBottom};
  }
  // Maps the corner points onto the bitmap rotated by 90 degrees (left when rotatingLeft is set, else right).
  private Point[] rotatePoints(Point[] selectedPointArray, int bitmapWidth,int bitmapHeight){
    Point leftTop = selectedPointArray[0];
    Point rightTop = selectedPointArray[1];
    Point rightBottom = selectedPointArray[2];
    Point leftBottom = selectedPointArray[3];
    Point rotatePoint1;
    Point rotatePoint2;
    Point rotatePoint3;
    Point rotatePoint4;
    // A left turn maps (x, y) to (y, H - x), with H the rotated height, and shifts the corner
    // order so the result still starts at the visual left top. For a 100-wide, 200-tall image
    // turned into a 200x100 bitmap, rightTop (100, 0) becomes (0, 0).
    if(rotatingLeft){
      rotatePoint1 =new Point(rightTop.y, bitmapHeight-rightTop.x);
      rotatePoint2 =new Point(rightBottom.y, bitmapHeight-rightBottom.x);
      rotatePoint3 =new Point(leftBottom.y, bitmapHeight-leftBottom.x);
      rotatePoint4 =new Point(leftTop.y, bitmapHeight-leftTop.x);
    }else{
      // A right turn maps (x, y) to (W - y, x), with W the rotated width; with W = 200, leftBottom
      // (0, 200) becomes the new left top (0, 0).
      rotatePoint1 =new Point(bitmapWidth-leftBottom.y, leftBottom.x);
      rotatePoint2 =new Point(bitmapWidth-leftTop.y, leftTop.x);
      rotatePoint3 =new Point(bitmapWidth-rightTop.y, rightTop.x);
      rotatePoint4 =new Point(bitmapWidth-rightBottom.y, rightBottom.x);
    }
    Point[]allRotatePoints=new Point[4];
    allRotatePoints[0]=new Point(rotatePoint1);
    allRotatePoints[1]=new Point(rotatePoint2);
    allRotatePoints[2]=new Point(rotatePoint3);
    allRotatePoints[3]=new Point(rotatePoint4);
    return allRotatePoints;
  }

  /**
   * Shows the candidate at position on the current bitmap; position must be a valid index into
   * pointArray.
   */
  public void setPoints(int position){
    scannerCropImageView.setImageToCrop(bitmap, getPoints(pointArray.get(position)),false);
  }

  @Override
  public void onTouch() {
      // The first drag inserts the view's current crop before the last entry; later drags
      // overwrite that same entry, the one before the last.
      currentSelectedPoint = pointArray.size() - (firstClick ? 2 : 1);
      if(!firstClick) {
        pointArray.add(pointArray.size() - 1, Arrays.toString(scannerCropImageView.getCropPoints()));
        tempPointArray.add(tempPointArray.size() - 1, Arrays.toString(scannerCropImageView.getCropPoints()));
        firstClick = true;
      } else {
        pointArray.set(pointArray.size() - 2, Arrays.toString(scannerCropImageView.getCropPoints()));
        tempPointArray.set(tempPointArray.size() - 2, Arrays.toString(scannerCropImageView.getCropPoints()));
      }
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

 /**
  * The filter screen's list replaces both fields, which afterwards refer to the same ArrayList, so
  * a change through one field shows in the other.
  */
 public  void onActivityResult(ArrayList<String> newPointArray, int currentSelectedPoint) {
    pointArray.clear();
    tempPointArray.clear();
    pointArray = newPointArray;
    tempPointArray = newPointArray;
    this.currentSelectedPoint = currentSelectedPoint;
  }
}
