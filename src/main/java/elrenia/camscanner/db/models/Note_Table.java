/*
 * Declares one typed DBFlow property per Note column and maps a column name back to its property.
 * Note_Adapter.getProperty delegates here, and getPrimaryConditionClause uses id.
 */
package elrenia.camscanner.db.models;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class Note_Table {
  public static final IntProperty id = new IntProperty(Note.class, "id");

  public static final Property<String> name = new Property<String>(Note.class, "name");

  public static final Property<String> originalCropPoint = new Property<String>(Note.class, "originalCropPoint");

  public static final Property<String> userCropPoint = new Property<String>(Note.class, "userCropPoint");

  public static final Property<String> input_type = new Property<String>(Note.class, "input_type");

  /**
   * Typed as Date to match the Note field, although the column stores the converter's integer
   * value.
   */
  public static final Property<Date> createdAt = new Property<Date>(Note.class, "createdAt");

  /**
   * Holds the raw integer key of the linked NoteGroup, the same value Note_Adapter binds from
   * groupContainer's id.
   */
  public static final Property<Integer> noteGroupId = new Property<Integer>(Note.class, "noteGroupId");

  public static BaseProperty getProperty(String columnName) {
    // Quoting first lets bare and backticked names reach the same case. An unknown name throws
    // IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`originalCropPoint`": {
        return originalCropPoint;
      }
      case "`userCropPoint`": {
        return userCropPoint;
      }
      case "`input_type`": {
        return input_type;
      }
      case "`createdAt`": {
        return createdAt;
      }
      case "`noteGroupId`": {
        return noteGroupId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
