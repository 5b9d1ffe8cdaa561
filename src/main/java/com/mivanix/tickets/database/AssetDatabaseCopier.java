/*
 * Makes sure dbase.db is in the app's data directory, copying it from the bundled assets when it
 * is missing, cannot be opened, or the stored version_dbase is below 2. databaseExists also sets
 * the static path that copyFromAssets and CategoryDao.open use, so ensureDatabase must run before
 * that path is read.
 */
package com.mivanix.tickets.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.mivanix.tickets.prefs.PrefManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetDatabaseCopier {

    public static String dbName = "dbase.db";
    public static String path;
    Context context;

    public AssetDatabaseCopier(Context context) {
        this.context = context;
    }

    private boolean databaseExists() {
        path = this.context.getApplicationInfo().dataDir + "/";
        PrefManager prefs = new PrefManager(context);
        // an older stored database version forces a fresh copy from the assets
        if (2 > prefs.getInt("version_dbase", 0)) {
            // The version is stored before the copy runs: with 0 stored, 2 > 0 writes 2 and
            // returns false, and on the next call 2 > 2 fails, so the open check decides.
            prefs.putInt("version_dbase", 2);
            return false;
        }
        SQLiteDatabase db = null;

        try {
            db = SQLiteDatabase.openDatabase(path + dbName, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            // a database that cannot be opened counts as missing
        }
        if (db != null) db.close();
        return db != null;
    }

    private void copyFromAssets() throws IOException {

        InputStream in = this.context.getAssets().open(dbName);
        String outputPath = path + dbName;

        OutputStream out = new FileOutputStream(outputPath);
        byte[] buffer = new byte[1024];

        int length;
        // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.flush();
        out.close();
        in.close();
        Log.i("Place", "Copy Succ!!!");
    }

    public void ensureDatabase() throws IOException {
        if (databaseExists()) {
            Log.i("Place db", "db EXIST");
        } else {
            try {
                copyFromAssets();

            } catch (IOException e) {
                e.printStackTrace();
                Log.i("Place db", "db ERROR COPY EXIST");

                // The IOException becomes an unchecked Error, so it passes through callers that
                // catch only IOException, such as CategoryDao.open.
                throw new Error("Error copying database");
            }
        }
    }
}
