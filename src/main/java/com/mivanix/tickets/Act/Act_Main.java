/*
 * Hosts the tickets fragment as the whole screen and hands it a callback through which it can ask
 * to load again. Both callback methods just call loadData on the fragment, so choosing a state and
 * asking for a reload do the same thing.
 */
package com.mivanix.tickets.Act;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mivanix.tickets.R;
import com.mivanix.tickets.fragment.TicketsFragment;

/**
 * The launcher: hosts the featured tickets list, and reloads it when the list's callback asks.
 */
public class Act_Main extends AppCompatActivity {
    TicketsFragment ticketsFragment;

    public interface MainCallback {
        void onStateSelected();

        void reload();
    }

    /**
     * The callback reads ticketsFragment, which onCreate sets before passing the callback to the
     * fragment.
     */
    final MainCallback callback = new MainCallback() {
        @Override
        public void onStateSelected() {
            ticketsFragment.loadData();
        }

        @Override
        public void reload() {
            ticketsFragment.loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        ticketsFragment = new TicketsFragment(callback);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_drawer_layout, ticketsFragment).commit();
    }
}
