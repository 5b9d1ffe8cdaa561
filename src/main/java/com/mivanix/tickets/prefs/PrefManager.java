/*
 * Wraps one private SharedPreferences file with typed getters and setters. It also keeps a shared
 * instance, created on first use from the application context.
 */
package com.mivanix.tickets.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

/**
 * The app's stored preferences, all in one SharedPreferences file.
 */
public class PrefManager {
    private static PrefManager instance;
    SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = context.getSharedPreferences("tickets_prefs", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Using the application context keeps the static instance from holding on to an activity.
        instance = new PrefManager(context.getApplicationContext());
    }

    /**
     * Creates the instance on first use if init was never called. Once an instance exists, the
     * context argument is ignored.
     */
    public static PrefManager getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    /**
     * The typeface of the app's texts.
     */
    public static Typeface getTypeface(Context context) {
        // The context is unused, and every caller gets the platform default typeface.
        return Typeface.DEFAULT;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background. The new value is visible to getString on the
        // same preferences right away.
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
