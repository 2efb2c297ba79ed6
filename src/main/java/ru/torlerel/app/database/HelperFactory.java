/*
 * Holds one process-wide TorlerelDatabaseHelper. getHelper returns null until setHelper has run,
 * and releaseHelper hands the helper back to OpenHelperManager and clears the reference.
 */
package ru.torlerel.app.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class HelperFactory {

    private static TorlerelDatabaseHelper databaseHelper;

    public static TorlerelDatabaseHelper getHelper(){
        return databaseHelper;
    }

    public static void setHelper(Context context){
        databaseHelper =
                OpenHelperManager.getHelper(context, TorlerelDatabaseHelper.class);
    }

    public static void releaseHelper(){
        OpenHelperManager.releaseHelper();
        databaseHelper = null;
    }

}
