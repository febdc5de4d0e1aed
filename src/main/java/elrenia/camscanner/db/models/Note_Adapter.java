/*
 * Maps Note objects to and from rows of the Note table for DBFlow, working on the typed fields
 * directly. The bind methods write a Note's fields into ContentValues or into the positional
 * arguments of the two INSERT strings at the end, and loadFromCursor fills a Note from a query
 * row. createdAt passes through the holder's Date converter in both directions. The link to a
 * NoteGroup is stored as the integer noteGroupId, taken from groupContainer on write and rebuilt
 * with a NoteGroup query on read. id is both the primary key and the auto-increment column, so an
 * insert without it gets an id from the database, which updateAutoIncrement writes back.
 */
package elrenia.camscanner.db.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

import java.util.Date;

public final class Note_Adapter extends ModelAdapter<Note> {
  /**
   * Fetched once in the constructor from the DatabaseHolder's converter for Date, and shared by
   * every bind and load call.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Note_Adapter(DatabaseHolder holder) {
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Note> getModelClass() {
    return Note.class;
  }

  @Override
  public final String getTableName() {
    return "`Note`";
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return Note_Table.getProperty(columnName);
  }

  @Override
  public final void updateAutoIncrement(Note model, Number id) {
    // intValue keeps only the low 32 bits, so an id above Integer.MAX_VALUE would not fit in
    // model.id.
    model.id = id.intValue();
  }

  /**
   * Returns the autoincrement value of a {@link Note}.
   */
  @Override
  public final Number getAutoIncrementingId(Note model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  /**
   * Returns the query that creates the table for {@link Note}.
   */
  @Override
  public final String getCreationQuery() {
    // noteGroupId references NoteGroup's id with cascading update and delete. When foreign keys
    // are enforced, removing a group also removes its notes.
    return "CREATE TABLE IF NOT EXISTS `Note`(`id` INTEGER,`name` TEXT,`originalCropPoint` TEXT,`userCropPoint` TEXT,`input_type` TEXT,`createdAt` INTEGER,`noteGroupId` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`noteGroupId`) REFERENCES " + FlowManager.getTableName(NoteGroup.class) + "(`id`) ON UPDATE CASCADE ON DELETE CASCADE);";
  }

  /**
   * Converts the specified {@link Note} to ContentValues to use
   * in an Insert [OR ACTION] statement on the model's table "Note".
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Note model) {
    if(model.name != null) {
      values.put("`name`", model.name);
    } else {
      values.putNull("`name`");
    }
    if(model.originalCropPoint != null) {
      values.put("`originalCropPoint`", model.originalCropPoint);
    } else {
      values.putNull("`originalCropPoint`");
    }
    if(model.userCropPoint != null) {
      values.put("`userCropPoint`", model.userCropPoint);
    } else {
      values.putNull("`userCropPoint`");
    }
    if(model.input_type != null) {
      values.put("`input_type`", model.input_type);
    } else {
      values.putNull("`input_type`");
    }
    // A null createdAt skips the converter and becomes SQL NULL. Otherwise the Date is stored as
    // the converter's Long.
    Long refcreatedAt = model.createdAt != null ? global_typeConverterDateConverter.getDBValue(model.createdAt) : null;
    if(refcreatedAt != null) {
      values.put("`createdAt`", refcreatedAt);
    } else {
      values.putNull("`createdAt`");
    }
    // The group's id comes from the container's "id" key. A missing container and a container
    // without that key both store NULL, which leaves the note unlinked.
    if (model.groupContainer != null) {
      if(model.groupContainer.getIntegerValue("id") != null) {
        values.put("`noteGroupId`", model.groupContainer.getIntegerValue("id"));
      } else {
        values.putNull("`noteGroupId`");
      }
    } else {
      values.putNull("`noteGroupId`");
    }
  }

  /**
   * Converts the specified {@link Note} to ContentValues to use
   * in an Insert (no conflict action) statement on the model's table "Note".
   */
  @Override
  public final void bindToContentValues(ContentValues values, Note model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  /**
   * Sets the statement binds to the specified {@link Note}'s value on an Insert [OR ACTION]
   * statement.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Note model, int start) {
    // Positions start+1 to start+6 follow the column order of getInsertStatementQuery, so start 0
    // fills its six placeholders.
    if(model.name != null) {
      statement.bindString(1 + start, model.name);
    } else {
      statement.bindNull(1 + start);
    }
    if(model.originalCropPoint != null) {
      statement.bindString(2 + start, model.originalCropPoint);
    } else {
      statement.bindNull(2 + start);
    }
    if(model.userCropPoint != null) {
      statement.bindString(3 + start, model.userCropPoint);
    } else {
      statement.bindNull(3 + start);
    }
    if(model.input_type != null) {
      statement.bindString(4 + start, model.input_type);
    } else {
      statement.bindNull(4 + start);
    }
    Long refcreatedAt = model.createdAt != null ? global_typeConverterDateConverter.getDBValue(model.createdAt) : null;
    if(refcreatedAt != null) {
      statement.bindLong(5 + start, refcreatedAt);
    } else {
      statement.bindNull(5 + start);
    }
    if (model.groupContainer != null) {
      if(model.groupContainer.getIntegerValue("id") != null) {
        statement.bindLong(6 + start, model.groupContainer.getIntegerValue("id"));
      } else {
        statement.bindNull(6 + start);
      }
    } else {
      statement.bindNull(6 + start);
    }
  }

  /**
   * Sets the statement binds to the specified {@link Note}'s value on an Insert (no conflict
   * action) statement.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement, Note model) {
    // With id at 1 and start 1, the other fields move to positions 2 through 7, matching the seven
    // placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Pulls data from the specified {@link Cursor} and loads it into the given {@link Note}.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, Note model) {
    // A missing or NULL id resets to 0, which exists treats as unsaved. The text fields and
    // createdAt reset to null in the same way.
    int indexid = cursor.getColumnIndex("id");
    if(indexid != -1 && !cursor.isNull(indexid)) {
      model.id = cursor.getInt(indexid);
    } else {
      model.id = 0;
    }
    int indexname = cursor.getColumnIndex("name");
    if(indexname != -1 && !cursor.isNull(indexname)) {
      model.name = cursor.getString(indexname);
    } else {
      model.name = null;
    }
    int indexoriginalCropPoint = cursor.getColumnIndex("originalCropPoint");
    if(indexoriginalCropPoint != -1 && !cursor.isNull(indexoriginalCropPoint)) {
      model.originalCropPoint = cursor.getString(indexoriginalCropPoint);
    } else {
      model.originalCropPoint = null;
    }
    int indexuserCropPoint = cursor.getColumnIndex("userCropPoint");
    if(indexuserCropPoint != -1 && !cursor.isNull(indexuserCropPoint)) {
      model.userCropPoint = cursor.getString(indexuserCropPoint);
    } else {
      model.userCropPoint = null;
    }
    int indexinput_type = cursor.getColumnIndex("input_type");
    if(indexinput_type != -1 && !cursor.isNull(indexinput_type)) {
      model.input_type = cursor.getString(indexinput_type);
    } else {
      model.input_type = null;
    }
    int indexcreatedAt = cursor.getColumnIndex("createdAt");
    if(indexcreatedAt != -1 && !cursor.isNull(indexcreatedAt)) {
      // The stored Long goes back through the same converter that produced it on write.
      model.createdAt = global_typeConverterDateConverter.getModelValue(cursor.getLong(indexcreatedAt));
    } else {
      model.createdAt = null;
    }
    int indexnoteGroupId = cursor.getColumnIndex("noteGroupId");
    if(indexnoteGroupId != -1 && !cursor.isNull(indexnoteGroupId)) {
      // Each loaded note runs one more query for its group, so loading many notes issues one
      // NoteGroup lookup per row.
      model.groupContainer = new Select().from(NoteGroup.class).where().and(NoteGroup_Table.id.eq(cursor.getInt(indexnoteGroupId))).queryModelContainer(new ForeignKeyContainer<NoteGroup>(NoteGroup.class));
    }
  }

  /**
   * Checks whether a row with this {@link Note}'s id already exists.
   */
  @Override
  public final boolean exists(Note model) {
    // Short-circuits: a new Note with id 0 returns false with no query. A Note with id 12 runs a
    // COUNT on Note where id = 12 and returns true if the count is above 0.
    return model.id > 0
    && new Select(Method.count()).from(Note.class).where(getPrimaryConditionClause(model)).count() > 0L;
  }

  /**
   * Creates an {@link ConditionGroup} based on the specified {@link Note}'s primary keys.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(Note model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(Note_Table.id.eq(model.id));
    return clause;
  }

  /**
   * Returns the compiled statement that inserts with ID.
   */
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Note`(`id`,`name`,`originalCropPoint`,`userCropPoint`,`input_type`,`createdAt`,`noteGroupId`) VALUES (?,?,?,?,?,?,?)";
  }

  /**
   * Returns the insert statement of this model without the id column.
   */
  @Override
  public final String getInsertStatementQuery() {
    // The id column is left out so the database assigns it; the statement is filled by
    // bindToInsertStatement with start 0.
    return "INSERT INTO `Note`(`name`,`originalCropPoint`,`userCropPoint`,`input_type`,`createdAt`,`noteGroupId`) VALUES (?,?,?,?,?,?)";
  }

  /**
   * Creates a new, empty {@link Note}.
   */
  @Override
  public final Note newInstance() {
    return new Note();
  }
}
