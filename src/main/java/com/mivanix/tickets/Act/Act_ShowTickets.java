/*
 * Shows one ticket's title, as both screen title and text, and its content, parsed from the JSON
 * string passed in by the list or by ItemNavigator.
 */
package com.mivanix.tickets.Act;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivanix.tickets.R;
import com.mivanix.tickets.settings.Ticket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the ticket whose JSON comes in extra ext_json_tickets.
 */
public class Act_ShowTickets extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_tickets);
        try {
            // Invalid JSON closes the screen. A missing title or content key shows as empty text,
            // because Ticket reads both keys with optString.
            Ticket ticket = new Ticket(new JSONObject(getIntent().getStringExtra("ext_json_tickets")));
            setTitle(ticket.getTitle());
            ((TextView) findViewById(R.id.act_show_tickets_title)).setText(ticket.getTitle());
            ((TextView) findViewById(R.id.act_show_tickets_content)).setText(ticket.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
    }
}
