/*
 * Adds three TEXT columns, originalCropPoint, userCropPoint and input_type, to the Note table
 * through a DBFlow ALTER TABLE migration. The addColumn override catches any Throwable raised
 * while a column is registered, logs it, and returns null instead of letting it propagate.
 */
package elrenia.camscanner.db.migration;

import android.util.Log;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

import elrenia.camscanner.db.models.Note;

public class NoteMigration extends AlterTableMigration<Note> {


    public NoteMigration() {
        super(Note.class);
    }

    @Override
    public void onPreMigrate() {
        super.onPreMigrate();

        // Each call catches its own failure, so one column that throws does not stop the other two
        // from being registered.
        addColumn(SQLiteType.TEXT, "originalCropPoint");
        addColumn(SQLiteType.TEXT, "userCropPoint");
        addColumn(SQLiteType.TEXT, "input_type");

    }

    @Override
    public AlterTableMigration<Note> addColumn(@NonNull SQLiteType type, @NonNull String name) {
        Log.d("sfwfwfF", "addColumn: " + name);
        try {
            return super.addColumn(type, name);
        } catch (Throwable e) {
            Log.d("sfwfwfF", "Throwable: " + e.getMessage());
            return null;
        }
    }

}
