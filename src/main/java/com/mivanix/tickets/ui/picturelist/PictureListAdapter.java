/*
 * Feeds PictureItem entries to a RecyclerView, inflating one horizontal_picture_list cell per
 * position and loading each item's image address into it with Picasso. The list is held by
 * reference, so the item count and the bound entries follow whatever the caller's list holds when
 * RecyclerView asks for them.
 */
package com.mivanix.tickets.ui.picturelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.mivanix.tickets.R;
import com.mivanix.tickets.prefs.PrefManager;
import com.mivanix.tickets.ui.picturelist.model.PictureItem;

import com.squareup.picasso.Picasso;

import java.util.List;

public class PictureListAdapter extends RecyclerView.Adapter<PictureListAdapter.PictureViewHolder> {


    private final Context context;
    private final List<PictureItem> items;




    /**
     * The raw List is stored unchecked; entries that are not PictureItem still get a cell but no
     * image load.
     */
    public PictureListAdapter(List items, Context context, String key, String mainColor) {
        this.items = items;
        this.context = context;
        PrefManager.getInstance(context);

    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final PictureViewHolder holder, int position) {
        Object entry = items.get(position);
        // Records the bound entry on the holder on every bind, whether or not it is a PictureItem.
        holder.item = entry;
        if (entry instanceof PictureItem) {
            final PictureItem item = (PictureItem) entry;
            // An exception from this call, such as for an empty address, clears that cell's
            // ImageView instead of aborting the bind, so a recycled cell shows no older picture.
            try {
                Picasso.with(context).load(item.getImageUrl()).into(holder.image);

            } catch (Exception ex) {
                holder.image.setImageDrawable(null);
            }



            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
        }

    }


    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // The parent is passed so the layout's root parameters apply, with attachToRoot false
        // because RecyclerView attaches the cell itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontal_picture_list, parent, false);
        return new PictureViewHolder(view);
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {
        final RoundRectView roundRectView;
        final View itemRoot;
        final ImageView image;
        /**
         * Last entry bound to this holder; it is replaced each time the holder is recycled and
         * rebound.
         */
        Object item;

        PictureViewHolder(View view) {
            super(view);
            itemRoot = view;
            // The layout must contain views with ids img and roundrectview for these lookups to
            // find them.
            image = view.findViewById(R.id.img);
            roundRectView = view.findViewById(R.id.roundrectview);

        }


    }
}
