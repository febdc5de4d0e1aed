/*
 * Writes a Note into an Android Parcel and rebuilds it. Parceler's IdentityCollection lets an
 * instance that appears twice in one parcel be written once and later referred to by its integer
 * key. write and read must handle the same six fields in the same order: createdAt,
 * originalCropPoint, name, input_type, id and userCropPoint. NoteGroup$$Parcelable calls both
 * static methods directly with its own collection, so notes inside a group share the group's
 * identity map.
 */
package elrenia.camscanner.db.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel implementation for {@link Note}.
 */
public class Note$$Parcelable
        implements Parcelable, ParcelWrapper<Note>
{

  private Note wrappedNote;

  public Note$$Parcelable(Note note) {
    wrappedNote = note;
  }
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(wrappedNote, parcel, flags, new IdentityCollection());
  }


  public static  void write(Note instance, Parcel parcel, int flags, IdentityCollection identityMap) {
int identity =
		identityMap.getKey(instance);
	// getKey gives -1 for an instance not yet written; otherwise only the key is emitted. For
	// example, a note listed twice in a group has its full fields written the first time and a
	// bare key the second time.
	if (identity != -1) {
	 parcel.writeInt(identity);
	} else {
      parcel.writeInt(identityMap.put(instance));
        parcel.writeSerializable(instance.createdAt);
        parcel.writeString(instance.originalCropPoint);
        parcel.writeString(instance.name);
        parcel.writeString(instance.input_type);
        parcel.writeInt(instance.id);
        parcel.writeString(instance.userCropPoint);
	}
  }





  @Override
  public int describeContents() {
    return 0;
  }



  @Override
  public Note getParcel() {
    return  wrappedNote;
  }
  public static final Parcelable.Creator<Note$$Parcelable> CREATOR = new Parcelable.Creator<Note$$Parcelable>() {

    @Override
    public Note$$Parcelable createFromParcel(Parcel parcel) {
      return new Note$$Parcelable(read(parcel,new IdentityCollection()));
    }

    @Override
    public Note$$Parcelable[] newArray(int i) {
      return new Note$$Parcelable[i];
    }
  };



  public static  Note read(Parcel parcel, IdentityCollection identityCollection) {
	    int identity = parcel.readInt();
	if(identityCollection.containsKey(identity)){
		if(identityCollection.isReserved(identity)) {
         throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
		} else {
         return (Note) identityCollection.get(identity);
		}
	}
    // A slot is reserved and the new Note is placed in it before any field is read. The note is
    // then also stored under the parcel's key, so later references to that key resolve to this
    // same object.
    int reservation = identityCollection.reserve();
    Note note = new Note();
    identityCollection.put(reservation,note);
        note.createdAt  = (Date)parcel.readSerializable();
        note.originalCropPoint  = parcel.readString();
        note.name  = parcel.readString();
        note.input_type  = parcel.readString();
        note.id  = parcel.readInt();
        note.userCropPoint  = parcel.readString();
    identityCollection.put(identity, note);
    return note;
  }

}
