/*
 * Reads and rewrites the ostan table of state.db as Province objects. open first has
 * StateDatabaseCopier copy the file from the assets when needed, which also sets the static
 * dbPath, then opens that file read-write. Queries and replacements go through this connection
 * until close.
 */
package com.mivanix.tickets.state;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProvinceDao {

    StateDatabaseCopier copier;
    SQLiteDatabase database;

    public ProvinceDao(Context context) {
        copier=new StateDatabaseCopier(context);
    }


    /**
     * selection is a raw where clause, and null returns every row, ordered by id. open must run
     * first.
     */
    public List<Province> queryProvinces(String selection) {

        String[] columns = {"id", "name","latitude","longitude"};
        List<Province> list = new ArrayList<>();
        Cursor c = database.query("ostan", columns, selection, null, null, null, "id");
        // With no rows the cursor is already after the last one, so the list comes back empty.
        c.moveToFirst();

        while (!c.isAfterLast()) {
            Log.i("Place", "DATA");
            // Column indexes follow the array above: 0 id, 1 name, 2 latitude, 3 longitude.
            Province province = new Province(c.getInt(0), c.getString(1), c.getDouble( 2),c.getDouble(3));
            list.add(province);
            c.moveToNext();
        }
        c.close();
        return list;
    }


    public void replaceProvinces(List<Province> provinces) {
        // An empty where clause clears every row before the given provinces are inserted.
        database.delete("ostan","",null);
        for (Province province : provinces) {
            database.insert("ostan", null, Province.toContentValues(province));
        }

    }


    public void close() {
        database.close();
    }


   public void open() {
        try {
            copier.ensureDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        database = SQLiteDatabase.openDatabase(StateDatabaseCopier.dbPath + StateDatabaseCopier.dbName, null, SQLiteDatabase.OPEN_READWRITE);
    }
}
