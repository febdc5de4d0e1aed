/*
 * A DBFlow model for one note row that Parceler can also write to a Parcel, with helpers that turn
 * the note's name into file URIs. Most path helpers join a Const.FOLDERS directory, a separator,
 * an optional Const prefix and name, so a null name yields a path ending in the text null. The
 * group link is held in a foreign-key container that is excluded from parceling.
 */
package elrenia.camscanner.db.models;

import android.net.Uri;
import android.util.Log;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import java.io.File;
import java.util.Date;

import org.parceler.Parcel;
import org.parceler.Transient;

import elrenia.camscanner.ElreniaMain.Const;
import elrenia.camscanner.ElreniaUtils.AppUtility;

@Parcel(analyze = {Note.class})
public class Note extends BaseModel {

    public int id;

    public String name;

    public Date createdAt;

    public String originalCropPoint;


    public String input_type;


    public String userCropPoint;

    // Marked Transient, so Note$$Parcelable neither writes nor reads this field. A note rebuilt
    // from a parcel has no group link until associateNoteGroup is called again.
    @Transient
    ForeignKeyContainer<NoteGroup> groupContainer;

    // Wraps the group through DBFlow's container adapter for NoteGroup instead of keeping the
    // object itself.
    public void associateNoteGroup(NoteGroup group) {
        this.groupContainer = FlowManager.getContainerAdapter(NoteGroup.class).toForeignKeyContainer(group);
    }

    public String getOriginalCropPoint() {
        return originalCropPoint;
    }

    public Uri getImagePath() {

        Uri cropImage = Uri.fromFile(new File(Const.FOLDERS.CROP_IMAGE_PATH + File.separator + name));
        Uri signImage = Uri.fromFile(new File(Const.FOLDERS.CROP_IMAGE_PATH + File.separator + Const.signPath + name));

        // Only the sign variant is checked on disk; the crop URI is returned without checking that
        // its file exists.
        File signFile = new File(Const.FOLDERS.CROP_IMAGE_PATH + File.separator + Const.signPath + name);

        // Prefer the signed image when one exists
        return signFile.exists() ? signImage : cropImage;

    }

    // Resolves to the same file as getTempSignImagePath: the temp folder plus
    // AppUtility.getThumbFile(name).
    public Uri getThumbImagePath() {
        return Uri.fromFile(new File(Const.FOLDERS.TEMP_PATH + File.separator + AppUtility.getThumbFile(name)));
    }

    public Uri getCropPath() {

        File cropImage = new File(Const.FOLDERS.CROP_IMAGE_PATH + File.separator + name);
        Uri cropImagePath = Uri.fromFile(cropImage);

        Log.i("GetImagePath_Database", " Crop : " + cropImagePath);

        return cropImagePath;
    }

    public Uri getSubImagePath() {
        File originalImage = new File(Const.FOLDERS.CROP_IMAGE_PATH + File.separator + Const.originPath + name);
        Uri originalUri = Uri.fromFile(originalImage);

        Log.i("GetImagePath_Database", " origin : " + originalUri);

        return originalUri;
    }

    public Uri getSignImagePath() {
        File signImage = new File(Const.FOLDERS.CROP_IMAGE_PATH + File.separator + Const.signPath + name);
        Uri signImagePath = Uri.fromFile(signImage);

        Log.i("GetImagePath_Database", " Sign : " + signImagePath);

        return signImagePath;
    }

    public Uri getTempSignImagePath() {
        File tempSignImage = new File(Const.FOLDERS.TEMP_PATH + File.separator + AppUtility.getThumbFile(name));
        Uri tempSignImagePath = Uri.fromFile(tempSignImage);

        Log.i("GetImagePath_Database", " Sign : " + tempSignImagePath);

        return tempSignImagePath;
    }
}
