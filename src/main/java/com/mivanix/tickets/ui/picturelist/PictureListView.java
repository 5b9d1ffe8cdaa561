/*
 * LinearLayout that inflates inflate_recycler and configures its rv_cat RecyclerView once in the
 * constructor. bind then installs a new horizontal adapter and a single tap listener for a given
 * list. Taps go through RecyclerItemClickListener to ItemNavigator, which opens the tapped entry
 * by its type, value and title. bind may be called repeatedly, and each call replaces the adapter,
 * the layout manager and the listener.
 */
package com.mivanix.tickets.ui.picturelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.tickets.Custom.SpaceItemDecoration;
import com.mivanix.tickets.R;
import com.mivanix.tickets.listener.RecyclerItemClickListener;
import com.mivanix.tickets.navigation.ItemNavigator;
import com.mivanix.tickets.ui.picturelist.model.PictureItem;

import java.util.List;

public class PictureListView extends LinearLayout {
    private final Context context;
    private RecyclerView recyclerView;
    private RecyclerItemClickListener clickListener;

    public PictureListView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.inflate_recycler, this, true);
        // Must run after inflation, since the rv_cat lookup searches the children that inflate
        // just added.
        setupRecyclerView();
    }


    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.rv_cat);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(8, 8, 0, 0));
        // Tells RecyclerView that its own size does not change when adapter contents change.
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen cells ready for reuse without rebinding before they go to the
        // shared pool.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setFocusable(false);


    }

    public void bind(final List<PictureItem> items, final String key, final String mainColor) {
        PictureListAdapter itemAdapter = new PictureListAdapter(items, context, key,mainColor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setAdapter(itemAdapter);
        recyclerView.setLayoutManager(layoutManager);
        // A new bind replaces the previous bind's tap listener, which holds the previous list.
        if (clickListener != null) {
            recyclerView.removeOnItemTouchListener(clickListener);
        }
        clickListener = new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                ItemNavigator itemNavigator = new ItemNavigator(context);
                // position indexes the same list object handed to the adapter, so taps resolve to
                // the entry shown in that cell.
                itemNavigator.openItem(items.get(position).type, items.get(position).value, items.get(position).title);

            }
        });
        recyclerView.addOnItemTouchListener(clickListener);
    }



}
