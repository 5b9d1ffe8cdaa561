/*
 * Feeds a RecyclerView with image rows, where each ImageItem supplies a drawable resource that
 * onBindViewHolder puts into the row's ImageView. The constructor sets up state before any view is
 * made: it initialises PrefManager, builds AppSettings from the stored pref_setting JSON and
 * creates a Localizer for the stored pref_language. onCreateViewHolder then inflates the given
 * layout with the adapter's context and runs that Localizer over each new row view.
 */
package com.mivanix.tickets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.tickets.R;
import com.mivanix.tickets.settings.AppSettings;
import com.mivanix.tickets.prefs.PrefManager;
import com.mr2app.multilan.Localizer;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder>  {

    /**
     * Each adapter keeps its own context and preferences, and onCreateViewHolder inflates with that
     * context.
     */
    Context context;
    int layoutId;
    PrefManager prefManager;
    Localizer localizer;

    private List<ImageItem> items;


    /**
     * Holds the ImageView found by the id img in the row layout; a layout without that id leaves
     * image null, and binding then fails.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder{
        ImageView image;

        ImageViewHolder(View view){
            super(view);
            image = view.findViewById(R.id.img);

        }
    }

    /**
     * items is kept as the caller's list itself, and layout is the resource id inflated for every
     * row.
     */
    public ImageAdapter(Context c,int layout, List<ImageItem> items){
        this.items=items;
        context=c;
        PrefManager.init(c);
        prefManager = new PrefManager(c);
        // The JSON literal is the fallback when pref_setting is not stored, and the same literal
        // is passed to AppSettings again. Neither created object is kept.
        new AppSettings(prefManager.getString("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        // pref_language falls back to -1 when no language has been stored.
        localizer = new Localizer(c, prefManager.getInt("pref_language", -1));
        new AppSettings(prefManager.getString("pref_setting",
                "{\"app_setting\":{\n\"sticky_price\":\"100\",\n\"str_tools_content\":\"\",\n\"str_about_content\":\"\",\n\"str_imgsplash\":\"\",\n\"str_delay_splash\":\"\",\n\"clr_main_bg\":\"ffffff\",\n\"clr_act_bg\":\"ce3b3c\",\n\"clr_act_text\":\"ffffff\",\n\"clr_tab_bg\":\"f7f7f7\",\n\"clr_tab_text\":\"5d5c5b\",\n\"clr_pbtn_bg\":\"eaeaea\",\n\"clr_pbtn_text\":\"000000\",\n\"clr_vip_text\":\"ce3b3c\",\n\"clr_sold_text\":\"ce3b3c\",\n\"str_tell_fields\":\"\"\n}}"));
        layoutId=layout;

    }


    @Override
    public int getItemCount() {
        // items must be non-null, since its size is read on each call.
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Only imageRes is bound, so the item's title does not appear in the row.
        holder.image.setImageResource(items.get(position).imageRes);

    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false applies the parent's layout params but leaves attaching the view to the
        // RecyclerView.
        View v = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ImageViewHolder holder=new ImageViewHolder(v);
        // Localizing here happens once per created view, not on every rebind, because recycled
        // holders skip onCreateViewHolder.
        localizer.localize(v);
return holder;

    }

}
