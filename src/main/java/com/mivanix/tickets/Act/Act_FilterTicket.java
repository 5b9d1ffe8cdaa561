/*
 * Fetches one page of tickets that match a filter built from two intent extras, lists them, and
 * opens a ticket's own screen when its row is tapped. onCreate wires the list first, sharing the
 * tickets field with the adapter and the tap handler. It then builds the meta JSON, adds the
 * category unless it starts with a minus sign, and starts one background request. The request's
 * listener appends the parsed tickets to that same list and refreshes the adapter. Any failure
 * shows a short network-error toast.
 */
package com.mivanix.tickets.Act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.tickets.Custom.RequestError;
import com.mivanix.tickets.R;
import com.mivanix.tickets.adapter.TicketAdapter;
import com.mivanix.tickets.listener.RecyclerItemClickListener;
import com.mivanix.tickets.network.ApiHelper;
import com.mivanix.tickets.network.RequestTask;
import com.mivanix.tickets.network.TicketJsonParser;
import com.mivanix.tickets.settings.Ticket;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the tickets that match the meta filter and the category it is given. A negative category
 * id ("-1" all, "-2" none stored) filters no category.
 */
public class Act_FilterTicket extends AppCompatActivity {
    public static final String EXTRA_META_FILTER = "meta_filter";
    public static final String EXTRA_CATEGORY = "category";
    /**
     * This is the same list object the adapter draws and the tap handler indexes, so adding to it
     * and calling notifyDataSetChanged is the whole refresh. It is only filled in onSuccess, which
     * RequestTask runs on the main thread.
     */
    final List<Ticket> tickets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_main_special_ads);
        TextView alarmText = findViewById(R.id.frg_tickets_txtalarm);
        RecyclerView recyclerView = findViewById(R.id.frg_tickets_lstview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TicketAdapter adapter = new TicketAdapter(this, R.layout.cell_adp_ticket, tickets);
        recyclerView.setAdapter(adapter);
        // A tap passes the whole ticket JSON to the detail screen, under the same extra key that
        // screen reads back.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) ->
                startActivity(new Intent(this, Act_ShowTickets.class).putExtra("ext_json_tickets", tickets.get(position).getJson()))));

        JSONObject meta;
        try {
            // A malformed filter string throws JSONException, which closes the screen before any
            // request is sent.
            meta = new JSONObject(getIntent().getStringExtra(EXTRA_META_FILTER));
            String category = getIntent().getStringExtra(EXTRA_CATEGORY);
            // For example, category "12" adds {"category":"12"} to the filter, while "-1" or a
            // null extra leaves the filter as given.
            if (category != null && !category.startsWith("-")) {
                meta.put("category", category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // Asks for page 1 with 30 tickets and no extra query. isGet is false, so the query is
        // posted as a form body. No later page is ever requested.
        RequestTask requestTask = new RequestTask(this, ApiHelper.getUrl(), ApiHelper.getTicketsQuery(1, 30, meta, ""), false);
        requestTask.listener = new RequestTask.RequestListener() {
            @Override
            public void onSuccess(String results, int callbackId) {
                try {
                    // A parse error is routed to onError, so a malformed answer shows the same
                    // toast as a network failure.
                    tickets.addAll(TicketJsonParser.parseTickets(results));
                    adapter.notifyDataSetChanged();
                    // The empty-list notice appears only after an answer has arrived and produced
                    // no tickets.
                    alarmText.setVisibility(tickets.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    onError(e, callbackId);
                }
            }

            @Override
            public void onError(Exception ex, int callbackId) {
                Toast.makeText(Act_FilterTicket.this, R.string.internet_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestError(Exception ex, int callbackId, RequestError exRE) {
                onError(ex, callbackId);
            }

            // RequestTask calls this after onSuccess or onRequestError, and nothing more is needed
            // here.
            @Override
            public void onRequestResult(String results, int callbackId, RequestError requestError) {
            }
        };
        requestTask.start();
    }
}
