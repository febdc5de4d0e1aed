/*
 * Maps NoteGroup rows to and from DBFlow ModelContainer objects, which hold column values by name
 * instead of in typed fields. The constructor registers each column's Java type in columnMap. The
 * bind methods read values out of a container by column name to fill ContentValues or positional
 * statement arguments, and loadFromCursor does the reverse from a query row. toModel turns a
 * filled container into a NoteGroup, while getPrimaryConditionClause and exists key everything on
 * the integer id column. Every bind method shares the column order name, type, pdfPath,
 * numOfImagesInPDF, dirDate, dirOriginDate, lock, and that order must stay in step with the
 * statements they fill.
 */
package elrenia.camscanner.db.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public final class NoteGroup_Container extends ModelContainerAdapter<NoteGroup> {

  /**
   * The types registered here tell the container how to hold each named value. A column added to
   * NoteGroup needs an entry here under the same name used in the get and put calls below.
   */
  public NoteGroup_Container(DatabaseHolder databaseHolder) {
    columnMap.put("id", int.class);
    columnMap.put("name", String.class);
    columnMap.put("type", String.class);
    columnMap.put("pdfPath", String.class);
    columnMap.put("numOfImagesInPDF", int.class);
    columnMap.put("dirDate", String.class);
    columnMap.put("dirOriginDate", String.class);
    columnMap.put("lock", int.class);
  }

  @Override
  public final Class<NoteGroup> getModelClass() {
    return NoteGroup.class;
  }

  /**
   * Converts the specified {@link ModelContainer} to ContentValues to use
   * in an Insert [OR ACTION] statement on the model's table "NoteGroup".
   */
  @Override
  public final void bindToInsertValues(ContentValues values,
      ModelContainer<NoteGroup, ?> model) {
    // Each text column is bound as SQL NULL when the container has no string for it. The id column
    // is left out here so the insert-or-action path can omit it.
    String dbValuename = model.getStringValue("name");
    if(dbValuename != null) {
      values.put("`name`", dbValuename);
    } else {
      values.putNull("`name`");
    }
    String dbValuetype = model.getStringValue("type");
    if(dbValuetype != null) {
      values.put("`type`", dbValuetype);
    } else {
      values.putNull("`type`");
    }
    String dbValuepdfPath = model.getStringValue("pdfPath");
    if(dbValuepdfPath != null) {
      values.put("`pdfPath`", dbValuepdfPath);
    } else {
      values.putNull("`pdfPath`");
    }
    // Integer columns are read with getIntValue and bound directly, with no null branch.
    values.put("`numOfImagesInPDF`", model.getIntValue("numOfImagesInPDF"));
    String dbValuedirDate = model.getStringValue("dirDate");
    if(dbValuedirDate != null) {
      values.put("`dirDate`", dbValuedirDate);
    } else {
      values.putNull("`dirDate`");
    }
    String dbValuedirOriginDate = model.getStringValue("dirOriginDate");
    if(dbValuedirOriginDate != null) {
      values.put("`dirOriginDate`", dbValuedirOriginDate);
    } else {
      values.putNull("`dirOriginDate`");
    }
    values.put("`lock`", model.getIntValue("lock"));
  }

  /**
   * Converts the specified {@link ModelContainer} to ContentValues to use
   * in an Insert (no conflict action) statement on the model's table "NoteGroup".
   */
  @Override
  public final void bindToContentValues(ContentValues values,
      ModelContainer<NoteGroup, ?> model) {
    // id goes in first and then the seven other columns, so a full row ends up with all eight
    // keys.
    values.put("`id`", model.getIntValue("id"));
    bindToInsertValues(values, model);
  }

  /**
   * Sets the statement binds to the specified {@link ModelContainer}'s value on an Insert [OR ACTION]
   * statement.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      ModelContainer<NoteGroup, ?> model, int start) {
    // Positions run from start+1 for name to start+7 for lock. Passing start 0 binds an insert
    // that has no id column.
    String dbValuename = model.getStringValue("name");
    if(dbValuename != null) {
      statement.bindString(1 + start, dbValuename);
    } else {
      statement.bindNull(1 + start);
    }
    String dbValuetype = model.getStringValue("type");
    if(dbValuetype != null) {
      statement.bindString(2 + start, dbValuetype);
    } else {
      statement.bindNull(2 + start);
    }
    String dbValuepdfPath = model.getStringValue("pdfPath");
    if(dbValuepdfPath != null) {
      statement.bindString(3 + start, dbValuepdfPath);
    } else {
      statement.bindNull(3 + start);
    }
    // The int is widened to long for bindLong.
    statement.bindLong(4 + start, model.getIntValue("numOfImagesInPDF"));
    String dbValuedirDate = model.getStringValue("dirDate");
    if(dbValuedirDate != null) {
      statement.bindString(5 + start, dbValuedirDate);
    } else {
      statement.bindNull(5 + start);
    }
    String dbValueDirOriginDate = model.getStringValue("dirOriginDate");
    if(dbValueDirOriginDate != null) {
      statement.bindString(6 + start, dbValueDirOriginDate);
    } else {
      statement.bindNull(6 + start);
    }
    statement.bindLong(7 + start, model.getIntValue("lock"));
  }

  /**
   * Sets the statement binds to the specified {@link ModelContainer}'s value on an Insert (no conflict
   * action) statement.
   */
  @Override
  public final void bindToStatement(DatabaseStatement statement,
      ModelContainer<NoteGroup, ?> model) {
    // id takes position 1 and start 1 shifts the rest, so name lands at 2 and lock at 8, for eight
    // arguments in all.
    statement.bindLong(1, model.getIntValue("id"));
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Creates a {@link ConditionGroup} of the {@link ModelContainer} based on its primary key.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(
      ModelContainer<NoteGroup, ?> model) {
    // The clause holds a single condition, id equals the container's id, which exists uses to find
    // the row.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(NoteGroup_Table.id.eq(model.getIntValue("id")));
    return clause;
  }

  /**
   * Pulls data from the specified {@link Cursor} and loads it into the {@link ModelContainer}.
   */
  @Override
  public final void loadFromCursor(Cursor cursor,
      ModelContainer<NoteGroup, ?> model) {
    // getColumnIndex returns -1 when the cursor lacks the column, for example when a query selects
    // only some columns. That case and a SQL NULL both fall to putDefault, so each of the eight
    // keys gets a value on every call.
    int indexid = cursor.getColumnIndex("id");
    if(indexid != -1 && !cursor.isNull(indexid)) {
      model.put("id", cursor.getInt(indexid));
    } else {
      model.putDefault("id");
    }
    int indexname = cursor.getColumnIndex("name");
    if(indexname != -1 && !cursor.isNull(indexname)) {
      model.put("name", cursor.getString(indexname));
    } else {
      model.putDefault("name");
    }
    int indextype = cursor.getColumnIndex("type");
    if(indextype != -1 && !cursor.isNull(indextype)) {
      model.put("type", cursor.getString(indextype));
    } else {
      model.putDefault("type");
    }
    int indexpdfPath = cursor.getColumnIndex("pdfPath");
    if(indexpdfPath != -1 && !cursor.isNull(indexpdfPath)) {
      model.put("pdfPath", cursor.getString(indexpdfPath));
    } else {
      model.putDefault("pdfPath");
    }
    int indexnumOfImagesInPDF = cursor.getColumnIndex("numOfImagesInPDF");
    if(indexnumOfImagesInPDF != -1 && !cursor.isNull(indexnumOfImagesInPDF)) {
      model.put("numOfImagesInPDF", cursor.getInt(indexnumOfImagesInPDF));
    } else {
      model.putDefault("numOfImagesInPDF");
    }
    int indexdirDate = cursor.getColumnIndex("dirDate");
    if(indexdirDate != -1 && !cursor.isNull(indexdirDate)) {
      model.put("dirDate", cursor.getString(indexdirDate));
    } else {
      model.putDefault("dirDate");
    }
    int indexdirOriginDate = cursor.getColumnIndex("dirOriginDate");
    if(indexdirOriginDate != -1 && !cursor.isNull(indexdirOriginDate)) {
      model.put("dirOriginDate", cursor.getString(indexdirOriginDate));
    } else {
      model.putDefault("dirOriginDate");
    }
    int indexlock = cursor.getColumnIndex("lock");
    if(indexlock != -1 && !cursor.isNull(indexlock)) {
      model.put("lock", cursor.getInt(indexlock));
    } else {
      model.putDefault("lock");
    }
  }

  /**
   * Creates a {@link ForeignKeyContainer} holding the primary key of the given {@link NoteGroup}.
   */
  @Override
  public final ForeignKeyContainer<NoteGroup> toForeignKeyContainer(
      NoteGroup model) {
    // Only the id goes into the foreign-key container, which is all a referencing row needs to
    // store noteGroupId and look the group up later.
    ForeignKeyContainer<NoteGroup> foreignKeyContainer = new ForeignKeyContainer<NoteGroup>(NoteGroup.class);
    foreignKeyContainer.put(NoteGroup_Table.id, model.id);
    return foreignKeyContainer;
  }

  /**
   * Creates a new instance of {@link NoteGroup}, based on the {@link ModelContainer}.
   */
  @Override
  public final NoteGroup toModel(ModelContainer<NoteGroup, ?> container) {
    NoteGroup newInstance = new NoteGroup();
    // Values here come from the keys set by put or putDefault, so a column that was NULL in the
    // row reads as whatever putDefault stored.
    newInstance.id = container.getIntValue("id");
    newInstance.name = container.getStringValue("name");
    newInstance.type = container.getStringValue("type");
    newInstance.pdfPath = container.getStringValue("pdfPath");
    newInstance.numOfImagesInPDF = container.getIntValue("numOfImagesInPDF");
    newInstance.dirDate = container.getStringValue("dirDate");
    newInstance.dirOriginDate = container.getStringValue("dirOriginDate");
    newInstance.lock = container.getIntValue("lock");
    return newInstance;
  }

  /**
   * Checks to see if there's a duplicate {@link ModelContainer}
   */
  @Override
  public final boolean exists(ModelContainer<NoteGroup, ?> model) {
    // An id of 0 or below counts as not saved and returns false without querying. Otherwise a
    // COUNT over rows with the same id decides: id 5 with one matching row gives count 1 and
    // returns true.
    return model.getIntValue("id") > 0
    && new Select(Method.count()).from(NoteGroup.class).where(getPrimaryConditionClause
    (model)).count() > 0L;
  }

  /**
   * @return The table name in DB of this container.
   */
  @Override
  public final String getTableName() {
    // Backticks quote the table name the same way the column keys above are quoted.
    return "`NoteGroup`";
  }
}
