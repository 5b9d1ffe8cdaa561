/*
 * Turns the server's JSON answer into Ticket objects, one per array element, kept in array order.
 */
package com.mivanix.tickets.network;

import com.mivanix.tickets.settings.Ticket;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class TicketJsonParser {

    /**
     * Reads a JSON array of ticket objects; anything else throws JSONException.
     */
    public static List<Ticket> parseTickets(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<Ticket> tickets = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws if an element is not an object, so one bad element fails the
            // whole parse and no partial list is returned.
            tickets.add(new Ticket(array.getJSONObject(i)));
        }
        return tickets;
    }
}
