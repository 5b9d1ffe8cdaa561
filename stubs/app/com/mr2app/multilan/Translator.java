/*
 * Stand-in for the multilan library, which can't be had here: translates the app's texts through a
 * per-language table. Language 1 is the texts' own language; 2 is English. A text with no entry in
 * the table stays as it is.
 */
package com.mr2app.multilan;

import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class Translator {
    private static final Map<Integer, Map<String, String>> TABLES = new HashMap<>();

    static {
        Map<String, String> english = new HashMap<>();
        english.put("همه استان ها", "All provinces");
        english.put("خطا در اتصال به اینترنت", "Internet connection error");
        english.put("پاسخ سرور نامعتبر است", "Invalid server answer");
        english.put("حالت آفلاین", "Offline mode");
        english.put("در حال بارگذاری...", "Loading...");
        english.put("آگهی ای یافت نشد", "No tickets found");
        TABLES.put(2, english);
    }

    private final Map<String, String> table;

    public Translator(Context context, int language) {
        Map<String, String> found = TABLES.get(language);
        table = found == null ? new HashMap<>() : found;
    }

    public String translate(String text) {
        String translated = table.get(text);
        return translated == null ? text : translated;
    }

    public void apply(TextView view) {
        view.setText(translate(view.getText().toString()));
    }
}
