/*
 * Maps NoteGroup to and from the NoteGroup SQLite table for DBFlow. It supplies the table and
 * column SQL, binds model fields to statements and ContentValues, fills a model from a cursor, and
 * checks whether a row exists by primary key. The insert forms leave out id so SQLite assigns it,
 * and updateAutoIncrement writes the new key back to the model. save, insert, update and delete
 * first apply the same operation to the notes returned by getNotes, then act on the group row.
 */
package elrenia.camscanner.db.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.runtime.transaction.process.DeleteModelListTransaction;
import com.raizlabs.android.dbflow.runtime.transaction.process.InsertModelTransaction;
import com.raizlabs.android.dbflow.runtime.transaction.process.ProcessModelInfo;
import com.raizlabs.android.dbflow.runtime.transaction.process.SaveModelTransaction;
import com.raizlabs.android.dbflow.runtime.transaction.process.UpdateModelListTransaction;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;

public final class NoteGroup_Adapter extends ModelAdapter<NoteGroup> {
  public NoteGroup_Adapter(DatabaseHolder holder) {
  }

  public final Class<NoteGroup> getModelClass() {
    return NoteGroup.class;
  }

  public final String getTableName() {
    return "`NoteGroup`";
  }

  /**
   * intValue narrows the key to int, so a row id above Integer.MAX_VALUE would wrap to a negative
   * id.
   */
  public final void updateAutoIncrement(NoteGroup model, Number id) {
    			model.id = id.intValue();
  }

  public final Number getAutoIncrementingId(NoteGroup model) {
    			return model.id;
  }

  public final String getAutoIncrementingColumnName() {
    			return "id";
  }

  /**
   * Used with bindToStatement: parameter 1 is id and parameters 2 to 8 follow the column order
   * below.
   */
  public final String getCompiledStatementQuery() {
    			return "INSERT INTO `NoteGroup`(`id`,`name`,`type`,`pdfPath`,`numOfImagesInPDF`,`dirDate`,`dirOriginDate`,`lock`) VALUES (?,?,?,?,?,?,?,?)";
  }

  public final String getCreationQuery() {
    			// lock is part of the creation query here, and it is also the column
    			// NoteGroupMigration adds with ALTER TABLE.
    			return "CREATE TABLE IF NOT EXISTS `NoteGroup`(`id` INTEGER,`name` TEXT,`type` TEXT,`pdfPath` TEXT,`numOfImagesInPDF` INTEGER,`dirDate` TEXT,`dirOriginDate` TEXT,`lock` INTEGER, PRIMARY KEY(`id`));";
  }

  /**
   * Seven parameters without id, bound by bindToInsertStatement with start 0, so name is parameter
   * 1 and lock is parameter 7.
   */
  public final String getInsertStatementQuery() {
    			return "INSERT INTO `NoteGroup`(`name`,`type`,`pdfPath`,`numOfImagesInPDF`,`dirDate`,`dirOriginDate`,`lock`) VALUES (?,?,?,?,?,?,?)";
  }

  /**
   * A null string is stored as SQL NULL, while the two ints are always stored, so an unset lock is
   * saved as 0.
   */
  public final void bindToInsertValues(ContentValues contentValues, NoteGroup model) {
    				if (model.name != null) {
            contentValues.put("`name`", model.name);
        } else {
        contentValues.putNull("`name`");
        }
        if (model.type != null) {
            contentValues.put("`type`", model.type);
        } else {
        contentValues.putNull("`type`");
        }
        if (model.pdfPath != null) {
            contentValues.put("`pdfPath`", model.pdfPath);
        } else {
        contentValues.putNull("`pdfPath`");
        }
    contentValues.put("`numOfImagesInPDF`", model.numOfImagesInPDF);
    				if (model.dirDate != null) {
            contentValues.put("`dirDate`", model.dirDate);
        } else {
        contentValues.putNull("`dirDate`");
        }
        if (model.dirOriginDate != null) {
            contentValues.put("`dirOriginDate`", model.dirOriginDate);
        } else {
        contentValues.putNull("`dirOriginDate`");
        }
    contentValues.put("`lock`", model.lock);
  }

  /**
   * id is added first and bindToInsertValues supplies the rest, so both methods share one column
   * list.
   */
  public final void bindToContentValues(ContentValues contentValues, NoteGroup model) {
    				contentValues.put("`id`", model.id);
    bindToInsertValues(contentValues, model);
  }

  /**
   * start is the number of parameters already bound before these columns. With start 1, name goes
   * to parameter 2 and lock to parameter 8.
   */
  public final void bindToInsertStatement(DatabaseStatement statement, NoteGroup model, int start) {
    				if (model.name != null) {
            statement.bindString(start + 1, model.name);
        } else {
        statement.bindNull(start + 1);
        }
        if (model.type != null) {
            statement.bindString(start + 2, model.type);
        } else {
        statement.bindNull(start + 2);
        }
        if (model.pdfPath != null) {
            statement.bindString(start + 3, model.pdfPath);
        } else {
        statement.bindNull(start + 3);
        }
    statement.bindLong(start + 4, model.numOfImagesInPDF);
    				if (model.dirDate != null) {
            statement.bindString(start + 5, model.dirDate);
        } else {
        statement.bindNull(start + 5);
        }
        if (model.dirOriginDate != null) {
            statement.bindString(start + 6, model.dirOriginDate);
        } else {
        statement.bindNull(start + 6);
        }
    statement.bindLong(start + 7, model.lock);
  }

  /**
   * id fills slot 1, which is why an offset of 1 is passed on; this matches the eight columns of
   * getCompiledStatementQuery.
   */
  public final void bindToStatement(DatabaseStatement statement, NoteGroup model) {
    				statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  /**
   * Every field is set on each call: to the column value, or to 0 or null when the column is
   * missing from the cursor or holds NULL. A reused model therefore keeps nothing from a previous
   * row.
   */
  public final void loadFromCursor(Cursor cursor, NoteGroup model) {
    				int index_id = cursor.getColumnIndex("id");
    				if (index_id != -1 && !cursor.isNull(index_id)) {
            model.id = cursor.getInt(index_id);
        } else {
        model.id = 0;
        }
    				int index_name = cursor.getColumnIndex("name");
    				if (index_name != -1 && !cursor.isNull(index_name)) {
            model.name = cursor.getString(index_name);
        } else {
            				model.name = null;
        }
    				int index_type = cursor.getColumnIndex("type");
    				if (index_type != -1 && !cursor.isNull(index_type)) {
            model.type = cursor.getString(index_type);
        } else {
            				model.type = null;
        }
    				int index_pdfPath = cursor.getColumnIndex("pdfPath");
    				if (index_pdfPath != -1 && !cursor.isNull(index_pdfPath)) {
            model.pdfPath = cursor.getString(index_pdfPath);
        } else {
            				model.pdfPath = null;
        }
    				int index_numOfImagesInPDF = cursor.getColumnIndex("numOfImagesInPDF");
    				if (index_numOfImagesInPDF != -1 && !cursor.isNull(index_numOfImagesInPDF)) {
            model.numOfImagesInPDF = cursor.getInt(index_numOfImagesInPDF);
        } else {
        model.numOfImagesInPDF = 0;
        }
    				int index_dirDate = cursor.getColumnIndex("dirDate");
    				if (index_dirDate != -1 && !cursor.isNull(index_dirDate)) {
            model.dirDate = cursor.getString(index_dirDate);
        } else {
            				model.dirDate = null;
        }
    				int index_dirOriginDate = cursor.getColumnIndex("dirOriginDate");
    				if (index_dirOriginDate != -1 && !cursor.isNull(index_dirOriginDate)) {
            model.dirOriginDate = cursor.getString(index_dirOriginDate);
        } else {
            				model.dirOriginDate = null;
        }
    				int index_lock = cursor.getColumnIndex("lock");
    				if (index_lock != -1 && !cursor.isNull(index_lock)) {
            model.lock = cursor.getInt(index_lock);
        } else {
        model.lock = 0;
        }
  }

  public final boolean exists(NoteGroup model) {
    				// An id of 0 or less returns false without running a query, so a model that
    				// was never inserted is treated as new.
    				return model.id > 0 && new Select(Method.count()).from(NoteGroup.class).where(getPrimaryConditionClause(model)).count() > 0;
  }

  public final ConditionGroup getPrimaryConditionClause(NoteGroup model) {
    				ConditionGroup clause = ConditionGroup.clause();
    clause.and(NoteGroup_Table.id.eq(model.id));
    return clause;
  }

  public final BaseProperty getProperty(String columnName) {
    			return NoteGroup_Table.getProperty(columnName);
  }

  /**
   * Notes are saved before the group row. getNotes may load them from the database first, and its
   * list covers only notes that pass its name filter.
   */
  public final void save(NoteGroup model) {
    				new SaveModelTransaction<Note>(ProcessModelInfo.withModels(model.getNotes())).onExecute();
    super.save(model);
  }
  public final void insert(NoteGroup model) {
    				new InsertModelTransaction<Note>(ProcessModelInfo.withModels(model.getNotes())).onExecute();
    super.insert(model);
  }
  public final void update(NoteGroup model) {
    				new UpdateModelListTransaction<Note>(ProcessModelInfo.withModels(model.getNotes())).onExecute();
    super.update(model);
  }
  /**
   * Clearing the cached list after the notes are deleted makes a later getNotes call query the
   * table again instead of returning the deleted objects.
   */
  public final void delete(NoteGroup model) {
     new DeleteModelListTransaction<Note>(ProcessModelInfo.withModels(model.getNotes())).onExecute();
       model.notes = null;
    super.delete(model);
  }

  public final NoteGroup newInstance() {
    			return new NoteGroup();
  }

}
