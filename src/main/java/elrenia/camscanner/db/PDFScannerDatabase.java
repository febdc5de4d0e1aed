/*
 * Registers a DBFlow database named by NAME at schema version VERSION.
 */
package elrenia.camscanner.db;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = PDFScannerDatabase.NAME, version = PDFScannerDatabase.VERSION)
public class PDFScannerDatabase {

    public static final String NAME = "PDFScannerDatabase";

    public static final int VERSION = 5;
}
