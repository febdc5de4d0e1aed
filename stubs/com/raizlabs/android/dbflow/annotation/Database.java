package com.raizlabs.android.dbflow.annotation;

// Stand-in for DBFlow's @Database (com.raizlabs.android:dbflow, not served here): marks the
// database class with its name and version; the app's database definition reads them from it.
public @interface Database {
    String name();

    int version();
}
