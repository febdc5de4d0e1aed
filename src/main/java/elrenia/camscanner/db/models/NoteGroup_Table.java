/*
 * Holds one typed property per NoteGroup column for building DBFlow queries, such as the id
 * condition used by NoteGroup_Container and Note_Adapter. It also resolves a column name back to
 * its property.
 */
package elrenia.camscanner.db.models;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class NoteGroup_Table {
  /**
   * IntProperty gives id integer comparisons such as eq(int), which the container and the Note
   * foreign-key lookup use.
   */
  public static final IntProperty id = new IntProperty(NoteGroup.class, "id");

  public static final Property<String> name = new Property<String>(NoteGroup.class, "name");

  public static final Property<String> type = new Property<String>(NoteGroup.class, "type");

  public static final Property<String> pdfPath = new Property<String>(NoteGroup.class, "pdfPath");

  public static final IntProperty numOfImagesInPDF = new IntProperty(NoteGroup.class, "numOfImagesInPDF");

  public static final Property<String> dirDate = new Property<String>(NoteGroup.class, "dirDate");

  public static final Property<String> dirOriginDate = new Property<String>(NoteGroup.class, "dirOriginDate");

  public static final IntProperty lock = new IntProperty(NoteGroup.class, "lock");

  public static BaseProperty getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both "lock" and "`lock`" reach the "`lock`"
    // case. Matching is case-sensitive.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`type`": {
        return type;
      }
      case "`pdfPath`": {
        return pdfPath;
      }
      case "`numOfImagesInPDF`": {
        return numOfImagesInPDF;
      }
      case "`dirDate`": {
        return dirDate;
      }
      case "`dirOriginDate`": {
        return dirOriginDate;
      }
      case "`lock`": {
        return lock;
      }
      default: {
        // Any name outside the eight columns, including a Note column name, throws instead of
        // returning null.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
