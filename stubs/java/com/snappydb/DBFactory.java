// Stand-in for SnappyDB's DBFactory (com.snappydb): opens the app's key-value store, a folder in the
// context's files folder. (The served SnappyDB holds only Android native libraries, none that load
// on the JVM.)
package com.snappydb;

import android.content.Context;

import java.io.File;

public final class DBFactory {

    private static final String DEFAULT_NAME = "snappydb";

    private DBFactory() {
    }

    public static DB open(Context context) throws SnappydbException {
        return new DB(new File(context.getFilesDir(), DEFAULT_NAME));
    }
}
