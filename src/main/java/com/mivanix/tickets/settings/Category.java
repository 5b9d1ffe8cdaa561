/*
 * Holds one category's values and converts them into ContentValues for a database write.
 */
package com.mivanix.tickets.settings;

import android.content.ContentValues;

import org.json.JSONObject;

/**
 * One row of table cat.
 */
public class Category {
    int idCat;
    String name;
    String slug;
    int parent;
    String icon;
    JSONObject json;

    public Category(int idCat, String name, String slug, int parent, String icon, JSONObject json) {
        this.idCat = idCat;
        this.name = name;
        this.slug = slug;
        this.parent = parent;
        this.icon = icon;
        this.json = json;
    }

    public String getName() {
        return name;
    }

    /**
     * The keys match the columns of table cat; id is left to the database.
     */
    public static ContentValues toContentValues(Category c) {
        ContentValues values = new ContentValues();
        values.put("id_cat", c.idCat);
        values.put("name", c.name);
        values.put("slug", c.slug);
        values.put("parent", c.parent);
        values.put("icon", c.icon);
        // json must not be null here, because toString is called on it.
        values.put("json_", c.json.toString());
        return values;
    }
}
