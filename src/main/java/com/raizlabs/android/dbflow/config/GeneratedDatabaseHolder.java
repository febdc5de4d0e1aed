package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.DateConverter;

import java.util.Date;

import elrenia.camscanner.db.PDFScannerDatabase_Database;

/**
 * What DBFlow's annotation processor generates for this app: FlowManager.init loads it by this
 * name. The Date converter is registered first, since Note_Adapter's constructor looks it up.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        typeConverters.put(Date.class, new DateConverter());
        putDatabase(new PDFScannerDatabase_Database(this));
    }
}
