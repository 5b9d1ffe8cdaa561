/*
 * Reads and rewrites the cat table of dbase.db as Category objects. open first has
 * AssetDatabaseCopier put the file in place, then opens it read-write through the shared static
 * path. queryCategories and replaceCategories use that connection, and close releases it.
 */
package com.mivanix.tickets.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mivanix.tickets.settings.Category;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDao {

    AssetDatabaseCopier copier;
    SQLiteDatabase database;

    public CategoryDao(Context context) {
        copier = new AssetDatabaseCopier(context);
    }


    /**
     * selection is a raw where clause, and null returns every row. Rows come back ordered by id. open
     * must run first.
     */
    public List<Category> queryCategories(String selection) {

        String[] columns = {"id", "id_cat", "name", "slug", "parent", "icon", "json_"};
        List<Category> list = new ArrayList<>();
        Cursor c = database.query("cat", columns, selection, null, null, null, "id");
        // With no matching rows the cursor is already after the last row, so the loop never runs
        // and an empty list is returned.
        c.moveToFirst();

        while (!c.isAfterLast()) {
            Log.i("Place", "DATA");
            JSONObject object = new JSONObject();
            try {
                // Column 6 is json_, and text that fails to parse leaves the empty JSONObject in
                // place.
                object = new JSONObject(c.getString(6));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The id column at index 0 is read by the query but is not passed to Category.
            Category category = new Category(c.getInt(1), c.getString(2), c.getString(3), c.getInt(4), c.getString(5), object);
            list.add(category);
            c.moveToNext();
        }
        c.close();
        return list;
    }


    public void replaceCategories(List<Category> categories) {

        // An empty where clause deletes every row before the given categories are inserted.
        database.delete("cat", "", null);
        for (Category category : categories) {
            database.insert("cat", null, Category.toContentValues(category));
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
        database = SQLiteDatabase.openDatabase(AssetDatabaseCopier.path + AssetDatabaseCopier.dbName, null, SQLiteDatabase.OPEN_READWRITE);
    }

}
