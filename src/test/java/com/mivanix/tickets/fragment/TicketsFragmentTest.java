/*
 * Drives TicketsFragment inside Act_Main against a TicketServer on a random loopback port, whose
 * URL reaches the app through the tickets.server system property. Each test calls start, which
 * sets the property, sets up the activity, takes its only fragment and waits until the swipe
 * refresh indicator stops. That stop is how every test knows an answer or an error has arrived.
 * The tests then read the fragment's package-visible fields directly, and the server is stopped
 * after each test.
 */
package com.mivanix.tickets.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivanix.tickets.Act.Act_FilterTicket;
import com.mivanix.tickets.Act.Act_Main;
import com.mivanix.tickets.Act.Act_ShowTickets;
import com.mivanix.tickets.R;
import com.mivanix.tickets.Screen;
import com.mivanix.tickets.prefs.PrefManager;
import com.mivanix.tickets.settings.Ticket;
import com.mivanix.tickets.stub.TicketServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TicketsFragmentTest {
    TicketServer server;
    TicketsFragment fragment;
    Activity activity;
    ActivityController<Act_Main> controller;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void start(String url) throws Exception {
        System.setProperty("tickets.server", url);
        controller = Robolectric.buildActivity(Act_Main.class).setup();
        showing();
        waitForAnswer();
    }

    private void showing() {
        activity = controller.get();
        // Exactly one fragment is required; after a recreate this lookup has to run again, because
        // the old fragment instance is gone.
        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        fragment = (TicketsFragment) fragments.get(0);
    }

    private void waitForAnswer() throws InterruptedException {
        // Refreshing switched off marks a finished load, whether it succeeded or failed.
        Screen.waitUntil(() -> !fragment.swipeRefresh.isRefreshing());
    }

    /**
     * Jumps to row 29, the 30th and last of a full first page, then lets layout settle with a
     * trivially true wait. The 10-pixel nudge afterwards makes a scroll event fire at the end of
     * the list.
     */
    private void scrollPastTheLastRow() throws InterruptedException {
        fragment.recyclerView.scrollToPosition(29);
        Screen.waitUntil(() -> true);
        fragment.recyclerView.smoothScrollBy(0, 10);
    }

    private List<Integer> ids(List<Ticket> tickets) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (Ticket ticket : tickets) {
            // Each ticket keeps its server JSON, so the id is read back from it.
            ids.add(new JSONObject(ticket.getJson()).getInt("id"));
        }
        return ids;
    }


    @Test
    public void freshInstallListsEveryFeaturedTicketAndATapShowsIt() throws Exception {
        server = TicketServer.withDataFile();
        start(server.getUrl());
        assertEquals(List.of(1, 2, 3, 5), ids(fragment.tickets));
        // Once rows have arrived, the empty-list notice must stay gone.
        assertEquals(View.GONE, fragment.alarmText.getVisibility());

        // Tapping row 1, the second ticket (id 2), must start Act_ShowTickets; that intent is
        // replayed into a real activity to check the title and content it shows.
        Screen.tap(fragment.recyclerView, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Act_ShowTickets.class.getName(), opened.getComponent().getClassName());
        Activity show = Robolectric.buildActivity(Act_ShowTickets.class, opened).setup().get();
        assertEquals("آپارتمان ۸۰ متری اجاره ای", ((TextView) show.findViewById(R.id.act_show_tickets_title)).getText().toString());
        assertEquals("طبقه دوم، آسانسور و پارکینگ", ((TextView) show.findViewById(R.id.act_show_tickets_content)).getText().toString());
    }

    @Test
    public void storedStateAndCategoryFilterAndAStateResultReloadsWithIt() throws Exception {
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        // These settings make state the main filter meta, with state 1 and category 2 as the
        // stored selections; language 2 makes the empty-list notice come out in English.
        prefs.putString("pref_setting", "{\"app_setting\":{\"main_filter_meta_name\":\"state\"}}");
        prefs.putString("pref_filter_selected", "1");
        prefs.putString("pref_category_selected", "2");
        prefs.putInt("pref_language", 2);
        server = TicketServer.withDataFile();
        start(server.getUrl());
        // Only ticket 2 must match both stored selections.
        assertEquals(List.of(2), ids(fragment.tickets));

        // Request code 100 with a state extra must store the new state and start a reload, which
        // is expected to find no ticket.
        fragment.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("state", "3"));
        assertEquals("3", prefs.getString("pref_filter_selected", ""));
        waitForAnswer();
        assertTrue(fragment.tickets.isEmpty());
        assertEquals(View.VISIBLE, fragment.alarmText.getVisibility());
        // The English text expected here is Translator's language-2 entry for the no-tickets
        // notice.
        assertEquals("No tickets found", fragment.alarmText.getText().toString());
    }

    @Test
    public void reloadResultAfterRecreatingAndMetaFilterResultOpenTheFilterScreen() throws Exception {
        server = TicketServer.withDataFile();
        start(server.getUrl());
        // Recreating replaces the fragment, so showing() fetches the new one before a result is
        // delivered to it.
        controller.recreate();
        showing();
        // Request code 101 with an empty intent must start a full reload at once, seen as
        // refreshing being on before any wait.
        fragment.onActivityResult(101, Activity.RESULT_OK, new Intent());
        assertTrue(fragment.swipeRefresh.isRefreshing());
        waitForAnswer();
        assertEquals(List.of(1, 2, 3, 5), ids(fragment.tickets));

        // Request code 9 with a meta_filter extra must open Act_FilterTicket with the category
        // extra "-2".
        fragment.onActivityResult(9, Activity.RESULT_OK, new Intent().putExtra("meta_filter", "{\"state\":\"2\"}"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Act_FilterTicket.class.getName(), opened.getComponent().getClassName());
        assertEquals("-2", opened.getStringExtra(Act_FilterTicket.EXTRA_CATEGORY));
        Act_FilterTicket filter = Robolectric.buildActivity(Act_FilterTicket.class, opened).setup().get();
        RecyclerView list = filter.findViewById(R.id.frg_tickets_lstview);
        Screen.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Adapter count and attached children are awaited separately, since rows attach only after
        // layout.
        Screen.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("گوشی سامسونگ A52", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void scrollingLoadsTheNextPageUntilAShortPageAndRefreshStartsOver() throws Exception {
        // 31 tickets give a full first page of 30 and a second page of one, as the sizes asserted
        // below show.
        JSONArray many = new JSONArray();
        for (int i = 1; i <= 31; i++) {
            many.put(new JSONObject().put("id", i).put("title", "t" + i).put("featured", "1"));
        }
        server = new TicketServer(many.toString());
        start(server.getUrl());
        assertEquals(30, fragment.tickets.size());

        // After an explicit loadData the list must still hold 30 rows with page at 2, so repeating
        // a load doesn't duplicate rows.
        fragment.loadData();
        fragment.recyclerView.smoothScrollBy(0, 10);
        assertTrue(fragment.swipeRefresh.isRefreshing());
        waitForAnswer();
        assertEquals(30, fragment.tickets.size());
        assertEquals(2, fragment.page);

        scrollPastTheLastRow();
        Thread.sleep(500);
        // SwipeRefreshLayout has no public getter for its listener, so the private mListener field
        // is read by reflection and called the way a user's pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.swipeRefresh)).onRefresh();
        // A refresh must clear the rows at once and start over from the first page.
        assertTrue(fragment.tickets.isEmpty());
        waitForAnswer();
        assertEquals(30, fragment.tickets.size());
        assertEquals(2, fragment.page);

        // This time scrolling past row 30 must fetch the second page, whose single ticket makes
        // 31, and move page on to 3.
        scrollPastTheLastRow();
        waitForAnswer();
        assertEquals(31, fragment.tickets.size());
        assertEquals(3, fragment.page);

        // A page shorter than 30 marks the end: further scrolling must not start another load, and
        // page stays at 3.
        fragment.recyclerView.smoothScrollBy(0, 10);
        Screen.waitUntil(() -> true);
        assertFalse(fragment.swipeRefresh.isRefreshing());
        assertEquals(3, fragment.page);
    }

    @Test
    public void anUnreachableServerToastsOfflineModeAlsoOnceTheScreenIsGone() throws Exception {
        TicketServer gone = TicketServer.withDataFile();
        String url = gone.getUrl();
        gone.stop();
        start(url);
        // A stopped server's port refuses connections, so the two-line toast must appear while the
        // activity keeps running.
        assertEquals("خطا در اتصال به اینترنت\nحالت آفلاین", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A socket with backlog 1 that never accepts leaves the request hanging, so the reload is
        // still pending when the activity is destroyed.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        System.setProperty("tickets.server", "http://127.0.0.1:" + silent.getLocalPort() + "/tickets");
        fragment.onActivityResult(101, Activity.RESULT_OK, new Intent());
        controller.pause().stop().destroy();
        int shown = ShadowToast.shownToastCount();
        // Closing the socket fails the pending request after the screen is gone; a new toast must
        // still appear, counted against the total taken before closing.
        silent.close();
        Screen.waitUntil(() -> ShadowToast.shownToastCount() > shown);
    }
}
