/*
 * Writes a NoteGroup, including its list of notes, into an Android Parcel and rebuilds it. One
 * IdentityCollection is shared by the group and each nested note, so a repeated object is written
 * once and comes back as the same instance. write and read must agree on field order:
 * numOfImagesInPDF, the notes block, pdfPath, name, dirDate, lock, id, type and dirOriginDate.
 * Notes go through Note$$Parcelable's static methods, not through their own wrappers.
 */
package elrenia.camscanner.db.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel implementation for {@link NoteGroup}.
 */
public class NoteGroup$$Parcelable
        implements Parcelable, ParcelWrapper<NoteGroup>
{

  private NoteGroup wrappedNoteGroup;

  public NoteGroup$$Parcelable(NoteGroup noteGroup) {
    wrappedNoteGroup = noteGroup;
  }
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(wrappedNoteGroup, parcel, flags, new IdentityCollection());
  }


  public static  void write(NoteGroup instance, Parcel parcel, int flags, IdentityCollection identityMap) {
int identity =
		identityMap.getKey(instance);
	if (identity != -1) {
	 parcel.writeInt(identity);
	} else {
      parcel.writeInt(identityMap.put(instance));
        parcel.writeInt(instance.numOfImagesInPDF);
        // This reads the notes field directly instead of calling getNotes, so writing a parcel
        // never triggers a database query. A null list is written as -1 and an empty one as 0;
        // read turns them back into null and an empty ArrayList.
        if (instance.notes == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(instance.notes.size());
            // Because identityMap is passed on, a note already in the map is written as just its
            // key.
            for (Note note : instance.notes) { Note$$Parcelable.write(note, parcel, flags, identityMap); }
        }

        parcel.writeString(instance.pdfPath);
        parcel.writeString(instance.name);
        parcel.writeString(instance.dirDate);
        parcel.writeInt(instance.lock);
        parcel.writeInt(instance.id);
        parcel.writeString(instance.type);
        parcel.writeString(instance.dirOriginDate);
	}
  }





  @Override
  public int describeContents() {
    return 0;
  }



  @Override
  public NoteGroup getParcel() {
    return  wrappedNoteGroup;
  }
  public static final Parcelable.Creator<NoteGroup$$Parcelable> CREATOR = new Parcelable.Creator<NoteGroup$$Parcelable>() {

    @Override
    public NoteGroup$$Parcelable createFromParcel(Parcel parcel) {
      return new NoteGroup$$Parcelable(read(parcel,new IdentityCollection()));
    }

    @Override
    public NoteGroup$$Parcelable[] newArray(int i) {
      return new NoteGroup$$Parcelable[i];
    }
  };



  public static  NoteGroup read(Parcel parcel, IdentityCollection identityCollection) {
	    int identity = parcel.readInt();
	if(identityCollection.containsKey(identity)){
		// A key that is only reserved belongs to an object still being built further up the call
		// chain, so returning it would hand back a half-filled group.
		if(identityCollection.isReserved(identity)) {
         throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
		} else {
         return (NoteGroup) identityCollection.get(identity);
		}
	}
    int reservation = identityCollection.reserve();
    NoteGroup noteGroup = new NoteGroup();
    identityCollection.put(reservation,noteGroup);
        noteGroup.numOfImagesInPDF  = parcel.readInt();
        ArrayList<Note> notes;
        // A negative size marks a null list
        int notesSize = parcel.readInt();
        if (notesSize < 0) {
            notes = null;
        } else {
            notes = new ArrayList<Note>(notesSize);
            // Each note is read with the same collection, so a key seen earlier resolves to the
            // note already built. With a size of 2 and the same note written twice, both list
            // entries are one object.
            for (int i = 0; i < notesSize; i++) { notes.add((Note) Note$$Parcelable.read(parcel, identityCollection)); }
        }
        noteGroup.notes  = notes;
        noteGroup.pdfPath  = parcel.readString();
        noteGroup.name  = parcel.readString();
        noteGroup.dirDate  = parcel.readString();
        noteGroup.lock  = parcel.readInt();
        noteGroup.id  = parcel.readInt();
        noteGroup.type  = parcel.readString();
        noteGroup.dirOriginDate  = parcel.readString();
    identityCollection.put(identity, noteGroup);
    return noteGroup;
  }

}
