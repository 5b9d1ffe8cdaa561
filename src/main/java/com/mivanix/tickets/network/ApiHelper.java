/*
 * Builds the server address and the request body for ticket queries.
 */
package com.mivanix.tickets.network;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApiHelper {

    /**
     * The ticket server's address, taken from the tickets.server setting (a system property).
     */
    public static String getUrl() {
        // When the property is unset, the built-in default address is used.
        return System.getProperty("tickets.server", "http://127.0.0.1:8080/tickets");
    }

    /**
     * The form body of a ticket request: page number, page size and the meta filter as JSON,
     * followed by extraQuery as given.
     */
    public static String getTicketsQuery(int page, int pageSize, JSONObject meta, String extraQuery) {
        try {
            // Only the meta JSON is URL-encoded. extraQuery is appended raw, so it must already be
            // encoded and begin with an ampersand. For example, page 1, size 30, meta {} and an
            // empty extraQuery give page=1&page_size=30&meta=%7B%7D.
            return "page=" + page + "&page_size=" + pageSize
                    + "&meta=" + URLEncoder.encode(meta.toString(), "UTF-8") + extraQuery;
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
