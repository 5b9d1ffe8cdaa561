/*
 * Makes sure state.db is in the app's data directory, copying it from the bundled assets only when
 * it cannot be opened read-write. It checks no stored version, so this class does not replace a
 * file that opens. databaseExists sets the static dbPath that copyFromAssets and ProvinceDao.open
 * rely on, so ensureDatabase must run first.
 */
package com.mivanix.tickets.state;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StateDatabaseCopier {

    Context context;
    public static String dbName = "state.db";
    public static String dbPath;
    public StateDatabaseCopier(Context context) {
        this.context = context;

    }
    private boolean databaseExists(){
        dbPath =this.context.getApplicationInfo().dataDir+"/";
       SQLiteDatabase db=null;

        try {
            db = SQLiteDatabase.openDatabase(dbPath + dbName, null, SQLiteDatabase.OPEN_READWRITE);
        }
          catch (SQLiteException e){
            // a database that cannot be opened counts as missing
        }
      if(db!=null)
            db.close();
        return db != null;
    }

    private void copyFromAssets() throws IOException
    {
        InputStream in = this.context.getAssets().open(dbName);
        String outputPath = dbPath+dbName;

        OutputStream out = new FileOutputStream(outputPath);
        byte[] buffer = new byte[1024];

        int length;
        // Copies 1024 bytes at a time until read returns -1.
        while ((length = in.read(buffer)) > 0){
            out.write(buffer, 0, length);
        }
        out.flush();
        out.close();
        in.close();
        Log.i("Place", "Copy Succ!!!");
    }

    public void ensureDatabase() throws IOException
    {
        if(databaseExists())
            Log.i("Place db","db EXIST");
        else {
            try {
                copyFromAssets();

            } catch (IOException e) {
                Log.i("Place db","db ERROR COPY EXIST");

                // The copy failure becomes an unchecked Error, which passes through the
                // IOException catch in ProvinceDao.open.
                throw new Error("Error copying database");
            }
        }
    }

}
