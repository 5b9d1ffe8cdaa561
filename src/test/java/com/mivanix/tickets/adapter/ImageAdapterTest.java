/*
 * Checks ImageAdapter on a real RecyclerView in a plain Robolectric activity: each bound row's
 * ImageView must have been created from the resource id of its ImageItem, in list order. It then
 * builds a second adapter for another activity. The first adapter must still inflate rows with its
 * own activity, so the context has to be held per instance and not shared between adapters.
 */
package com.mivanix.tickets.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.tickets.R;
import com.mivanix.tickets.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageAdapterTest {

    @Test
    public void eachRowShowsItsImageResource() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ImageAdapter adapter = new ImageAdapter(activity, R.layout.horizontal_picture_list, List.of(
                new ImageItem("on", android.R.drawable.star_on), new ImageItem("off", android.R.drawable.star_off)));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Both rows must be attached before getChildAt(0) and getChildAt(1) are read.
        Screen.waitUntil(() -> list.getChildCount() == 2);
        assertEquals(android.R.drawable.star_on,
                shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
        assertEquals(android.R.drawable.star_off,
                shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.img)).getDrawable()).getCreatedFromResId());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        new ImageAdapter(other, R.layout.horizontal_picture_list, List.of());
        assertSame(activity, adapter.onCreateViewHolder(list, 0).itemView.getContext());
    }
}
