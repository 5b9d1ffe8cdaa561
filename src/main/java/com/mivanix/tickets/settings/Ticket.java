/*
 * Wraps a ticket's JSON object. The getters read title and content with optString, which gives an
 * empty string for a missing key. getJson serialises the whole object so it can travel between
 * screens as an intent extra.
 */
package com.mivanix.tickets.settings;

import org.json.JSONObject;

/**
 * One ticket as the server sends it.
 */
public class Ticket {
    JSONObject json;

    public Ticket(JSONObject json) {
        this.json = json;
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getContent() {
        return json.optString("content");
    }

    public String getJson() {
        return json.toString();
    }
}
