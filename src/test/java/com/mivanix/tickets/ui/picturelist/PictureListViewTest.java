/*
 * Binds PictureListView to two PictureItems whose image is a small PNG written to a temporary file
 * and loaded through a file URL, then waits until both rows have drawables. Taps then check the
 * two item kinds: a category item must open Act_FilterTicket with its id, and a ticket item must
 * open Act_ShowTickets with its JSON. A second bind must replace the rows, not add to them.
 */
package com.mivanix.tickets.ui.picturelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.tickets.Act.Act_FilterTicket;
import com.mivanix.tickets.Act.Act_ShowTickets;
import com.mivanix.tickets.R;
import com.mivanix.tickets.Screen;
import com.mivanix.tickets.ui.picturelist.model.PictureItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureListViewTest {


    @Test
    public void showsEachPictureFromItsUrlAndATapOpensItsItem() throws Exception {
        // Any decodable image will do; 8 by 8 pixels keeps the file small.
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PictureListView view = new PictureListView(activity);
        activity.setContentView(view);
        String url = "file://" + picture.getAbsolutePath();
        // The second field carries the payload: the category id for a category item and the whole
        // ticket JSON for a ticket item.
        view.bind(List.of(new PictureItem("category", "2", "املاک", url),
                new PictureItem("ticket", "{\"id\":7,\"title\":\"t\"}", "t", url)), "key", "ce3b3c");
        RecyclerView list = view.findViewById(R.id.rv_cat);
        // Drawables appear only once the images have loaded, so the wait covers both loads and not
        // just the rows.
        Screen.waitUntil(() -> list.getChildCount() == 2
                && ((ImageView) list.getChildAt(0).findViewById(R.id.img)).getDrawable() != null
                && ((ImageView) list.getChildAt(1).findViewById(R.id.img)).getDrawable() != null);

        Screen.tap(list, 0);
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(Act_FilterTicket.class.getName(), category.getComponent().getClassName());
        assertEquals("2", category.getStringExtra(Act_FilterTicket.EXTRA_CATEGORY));
        Screen.tap(list, 1);
        Intent ticket = shadowOf(activity).getNextStartedActivity();
        assertEquals(Act_ShowTickets.class.getName(), ticket.getComponent().getClassName());
        // The ticket JSON must reach the extra unchanged, character for character.
        assertEquals("{\"id\":7,\"title\":\"t\"}", ticket.getStringExtra("ext_json_tickets"));

        view.bind(List.of(new PictureItem("ticket", "{\"id\":8,\"title\":\"u\"}", "u", url)), "key", "ce3b3c");
        Screen.waitUntil(() -> list.getChildCount() == 1);
        Screen.tap(list, 0);
        assertEquals("{\"id\":8,\"title\":\"u\"}", shadowOf(activity).getNextStartedActivity().getStringExtra("ext_json_tickets"));
        // The queue of started intents must now be empty: the tap after rebinding opened exactly
        // one screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
