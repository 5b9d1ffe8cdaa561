/*
 * Binds tickets to a RecyclerView, one row per ticket, showing the title in the app typeface. The
 * adapter reads the caller's list directly rather than a copy. To refresh, the caller changes that
 * list and then notifies the adapter.
 */
package com.mivanix.tickets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.tickets.R;
import com.mivanix.tickets.prefs.PrefManager;
import com.mivanix.tickets.settings.Ticket;

import java.util.List;

/**
 * One row a ticket, in the given layout, showing the ticket's title. The list is kept as given,
 * so rows follow it one to one.
 */
public class TicketAdapter extends RecyclerView.Adapter<TicketAdapter.TicketViewHolder> {
    Context context;
    int layoutId;
    List<Ticket> tickets;

    public TicketAdapter(Context context, int layoutId, List<Ticket> tickets) {
        this.context = context;
        this.layoutId = layoutId;
        this.tickets = tickets;
    }

    static class TicketViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        TicketViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.cell_adp_ticket_title);
        }
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TicketViewHolder holder = new TicketViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        // The typeface is set once per created holder, not on each bind, because a recycled holder
        // keeps it.
        holder.title.setTypeface(PrefManager.getTypeface(context));
        return holder;
    }

    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {
        // RecyclerView only passes positions below getItemCount, which reads the same list.
        holder.title.setText(tickets.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }
}
