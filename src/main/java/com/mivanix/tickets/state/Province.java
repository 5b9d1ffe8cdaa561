/*
 * Holds a province's name and coordinates and turns them into ContentValues that ProvinceDao
 * inserts into the ostan table.
 */
package com.mivanix.tickets.state;

import android.content.ContentValues;

public class Province {
    Double latitude;
    Double longitude;
    String name;

    /**
     * id is accepted but not stored.
     */
    public Province(int id, String name, Double latitude, Double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }


    /**
     * Puts only name, latitude and longitude, so no id value is written.
     */
    public static ContentValues toContentValues(Province p) {
        ContentValues values = new ContentValues();
        values.put("name", p.getName());
        values.put("latitude", p.getLatitude());
        values.put("longitude", p.getLongitude());
        return values;

    }

    public Double getLatitude() {
        return this.latitude;
    }

    public Double getLongitude() {
        return this.longitude;
    }

    public String getName() {
        return this.name;
    }

}
