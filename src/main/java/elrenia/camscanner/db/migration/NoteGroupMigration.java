/*
 * Adds an INTEGER column named lock to the NoteGroup table through a DBFlow ALTER TABLE migration.
 * The addColumn override catches any Throwable raised while a column is registered, logs it, and
 * returns null, so the migration is not aborted.
 */
package elrenia.camscanner.db.migration;

import android.util.Log;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

import elrenia.camscanner.db.models.NoteGroup;

public class NoteGroupMigration extends AlterTableMigration<NoteGroup> {



    public NoteGroupMigration() {
        super(NoteGroup.class);
    }

    @Override
    public void onPreMigrate() {
        super.onPreMigrate();


        // The return value is discarded here, so the null returned after a caught failure has no
        // effect on this step.
        addColumn(SQLiteType.INTEGER, "lock");

    }

    @Override
    public AlterTableMigration<NoteGroup> addColumn(@NonNull SQLiteType type, @NonNull String name) {
        Log.d("sfwfwfF", "addColumn: " + name);
        try {
            return super.addColumn(type, name);
        } catch (Throwable e) {
            Log.d("sfwfwfF", "Throwable: " + e.getMessage());
            return null;
        }
    }

}
