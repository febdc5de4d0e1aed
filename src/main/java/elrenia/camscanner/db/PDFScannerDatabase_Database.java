package elrenia.camscanner.db;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

import elrenia.camscanner.db.migration.NoteGroupMigration;
import elrenia.camscanner.db.migration.NoteMigration;
import elrenia.camscanner.db.models.NoteGroup_Adapter;
import elrenia.camscanner.db.models.NoteGroup_Container;
import elrenia.camscanner.db.models.Note_Adapter;

/**
 * The definition of PDFScannerDatabase (file PDFScannerDatabase.db) that DBFlow would generate:
 * its tables' adapters, NoteGroup's container and the migrations.
 */
public final class PDFScannerDatabase_Database extends DatabaseDefinition {

    public PDFScannerDatabase_Database(DatabaseHolder holder) {
        addModelAdapter(new Note_Adapter(holder));
        addModelAdapter(new NoteGroup_Adapter(holder));
        addModelContainerAdapter(new NoteGroup_Container(holder));
        // Run only when an older install is upgraded to version 5: a new database is created
        // with these columns already.
        addMigration(5, new NoteMigration());
        addMigration(5, new NoteGroupMigration());
    }

    @Override
    public String getDatabaseName() {
        return PDFScannerDatabase.NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return PDFScannerDatabase.VERSION;
    }
}
