/*
 * Stand-in for the tickets server, which can't be had here: a small HTTP server on loopback that
 * serves the tickets of a JSON array (tickets.json beside it, or the array it is given). It answers
 * POST or GET /tickets with the form fields page, page_size and meta (a JSON object): the tickets
 * whose field of each meta key equals its value (a blank key, or a value "-1" or blank, filters
 * nothing), page page_size-sized page by page, as a JSON array.
 */
package com.mivanix.tickets.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TicketServer {
    private final JSONArray tickets;
    private final HttpServer server;

    public TicketServer(String ticketsJson) throws IOException, JSONException {
        tickets = new JSONArray(ticketsJson);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/tickets", this::answer);
        server.start();
    }

    /** Serves the tickets of the data file tickets.json. */
    public static TicketServer withDataFile() throws IOException, JSONException {
        try (InputStream in = TicketServer.class.getResourceAsStream("/tickets.json")) {
            return new TicketServer(read(in));
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/tickets";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String form = "POST".equals(exchange.getRequestMethod())
                ? read(exchange.getRequestBody()) : exchange.getRequestURI().getRawQuery();
        int status = 200;
        String body;
        try {
            Map<String, String> fields = parseForm(form == null ? "" : form);
            int page = Integer.parseInt(fields.get("page"));
            int pageSize = Integer.parseInt(fields.get("page_size"));
            JSONObject meta = new JSONObject(fields.getOrDefault("meta", "{}"));
            JSONArray out = new JSONArray();
            int matched = 0;
            for (int i = 0; i < tickets.length(); i++) {
                JSONObject ticket = tickets.getJSONObject(i);
                if (matches(ticket, meta) && matched++ / pageSize == page - 1) {
                    out.put(ticket);
                }
            }
            body = out.toString();
        } catch (RuntimeException | JSONException e) {
            status = 400;
            body = "bad request: " + e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static boolean matches(JSONObject ticket, JSONObject meta) {
        for (Iterator<String> keys = meta.keys(); keys.hasNext(); ) {
            String key = keys.next();
            String value = meta.optString(key).trim();
            if (key.trim().isEmpty() || value.isEmpty() || value.equals("-1")) {
                continue;
            }
            if (!value.equals(ticket.optString(key))) {
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
