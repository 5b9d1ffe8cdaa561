/*
 * Maps an item type to an activity intent and starts it. For any other type it does nothing.
 */
package com.mivanix.tickets.navigation;

import android.content.Context;
import android.content.Intent;

import com.mivanix.tickets.Act.Act_FilterTicket;
import com.mivanix.tickets.Act.Act_ShowTickets;

/**
 * Opens the screen an item's type names: "ticket" shows the ticket whose JSON is the value,
 * "category" lists the tickets of the category whose id is the value. Other types open nothing.
 */
public class ItemNavigator {
    Context context;

    public ItemNavigator(Context context) {
        this.context = context;
    }

    public void openItem(String type, String value, String title) {
        Intent intent;
        if ("ticket".equals(type)) {
            intent = new Intent(context, Act_ShowTickets.class).putExtra("ext_json_tickets", value);
        } else if ("category".equals(type)) {
            // The filter starts as an empty JSON object, so only the category narrows the list. A
            // category starting with a minus sign leaves every ticket in.
            intent = new Intent(context, Act_FilterTicket.class)
                    .putExtra(Act_FilterTicket.EXTRA_META_FILTER, "{}")
                    .putExtra(Act_FilterTicket.EXTRA_CATEGORY, value);
        } else {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets the stored context be a non-activity one, such as the
        // application context.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
