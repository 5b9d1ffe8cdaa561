/*
 * Shows a paged list of featured tickets fetched from the server, filtered by the state and
 * category saved in preferences. onCreateView builds the views, then loadData resets the list and
 * sends the first request, and setupListeners wires pull-to-refresh, scroll paging and item
 * clicks. Every load goes through requestTickets, which appends the parsed page to tickets and
 * advances page. The static lastPageSize and isLoading, plus lastRequestId, decide whether another
 * page may be requested and whose answer is kept.
 */
package com.mivanix.tickets.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.mivanix.tickets.Act.Act_FilterTicket;
import com.mivanix.tickets.Act.Act_Main;
import com.mivanix.tickets.Act.Act_ShowTickets;
import com.mivanix.tickets.Custom.SpaceItemDecoration;
import com.mivanix.tickets.Custom.RequestError;
import com.mivanix.tickets.Custom.RtlHelper;
import com.mivanix.tickets.R;
import com.mivanix.tickets.adapter.TicketAdapter;
import com.mivanix.tickets.network.ApiHelper;
import com.mivanix.tickets.network.RequestTask;
import com.mivanix.tickets.network.TicketJsonParser;
import com.mivanix.tickets.database.CategoryDao;
import com.mivanix.tickets.listener.RecyclerItemClickListener;
import com.mivanix.tickets.settings.Category;
import com.mivanix.tickets.settings.Ticket;
import com.mivanix.tickets.ads.AdsLoader;
import com.mivanix.tickets.prefs.PrefManager;
import com.mivanix.tickets.settings.AppSettings;
import com.mr2app.multilan.Translator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TicketsFragment extends Fragment {
    /**
     * Size of the most recently received page; when it equals pageSize the last page came back
     * full, so another may follow. Being static, this field and the two below are shared by every
     * instance of this fragment.
     */
    private static int lastPageSize = 30;
    private static int pageSize = 30;
    /**
     * Set true before each request and cleared in a successful answer, so a pending request blocks
     * another scroll load.
     */
    private static boolean isLoading = true;
    View rootView;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    TextView alarmText;
    SwipeRefreshLayout swipeRefresh;
    Translator translator;
    Context context;
    PrefManager prefManager;
    Typeface typeface;
    AppSettings settings;
    TicketAdapter adapter;
    private int itemCount;
    private Snackbar snackbar;
    String categoryName;
    List<Ticket> tickets = new ArrayList<>();
    /**
     * Number of the next page to request, starting at 1; it advances after each parsed page and
     * returns to 1 on reload or refresh.
     */
    public int page = 1;
    /**
     * Used in onActivityResult; it stays null when the no-argument constructor created the
     * fragment.
     */
    Act_Main.MainCallback callback;
    /**
     * Counts the requests made, so only the answer to the latest one fills the list.
     */
    private int lastRequestId;


    /**
     * The callback arrives through this constructor. The system uses the no-argument one when it
     * recreates the fragment, which the activity then replaces.
     */
    @SuppressLint("ValidFragment")
    public TicketsFragment(Act_Main.MainCallback callback) {
        this.callback = callback;
    }

    public TicketsFragment() {
    }

    private void initViews() {
        // Settings are parsed from the JSON stored under "pref_setting", falling back to an empty
        // JSON object when nothing is stored.
        settings = new AppSettings(prefManager.getString("pref_setting", "{}"));
        typeface = PrefManager.getTypeface(context);
        recyclerView = rootView.findViewById(R.id.frg_tickets_lstview);

        recyclerView.addItemDecoration(
                new SpaceItemDecoration(16, 16, 16, 16));
        // Tells the RecyclerView that item changes never alter its own size, so it need not
        // re-measure itself on each update.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        alarmText = rootView.findViewById(R.id.frg_tickets_txtalarm);
        alarmText.setTypeface(typeface);
        translator.apply(alarmText);

        swipeRefresh = rootView.findViewById(R.id.frg_tickets_sw);
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_dark,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark);

        RtlHelper rtlHelper = new RtlHelper(context);
        // The empty-list message follows the layout direction that RtlHelper reports.
        if (rtlHelper.isRtl()) {
            alarmText.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            alarmText.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
    }

    /**
     * The current flag only decides whether the refresh spinner shows while the request runs: true
     * for the first load and pull-to-refresh, false for scroll paging. A JSONException while
     * building the meta-data is logged and the request is still sent with whatever keys were put.
     */
    private void requestTickets(boolean current) {
        swipeRefresh.setRefreshing(current);
        String selectedState = "";
        JSONObject jMetaData = new JSONObject();
        try {

            selectedState = prefManager.getString("pref_filter_selected", "-1");
            // The filter key name comes from the app settings, and the value defaults to "-1" when
            // no state was picked.
            jMetaData.put(settings.getSettingTextOrDefault(AppSettings.filterMetaNameKey, ""), selectedState);
            // loadData sets categoryName to the translated "all" label when the saved category is
            // "-1"; in that case no category key is sent, so all categories are returned.
            if (!categoryName.trim().equals(translator.translate(getResources().getString(R.string.all_state)))) {
                jMetaData.put("category", prefManager.getString("pref_category_selected", ""));
            }
            jMetaData.put("featured", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each call takes a new id, kept in a final local so the listener can compare it with
        // lastRequestId when the answer arrives.
        final int requestId = ++lastRequestId;
        // page and pageSize select the slice; with pageSize 30, page 2 asks for the second block
        // of 30 tickets.
        RequestTask requestTask = new RequestTask(context, ApiHelper.getUrl(), ApiHelper.getTicketsQuery(page, pageSize, jMetaData, ""), false);
        requestTask.listener = new RequestTask.RequestListener() {
            @Override
            public void onSuccess(String results, int callbackId) {
                // An answer to a request that a reload or refresh has since replaced is dropped.
                if (requestId != lastRequestId) {
                    return;
                }
                swipeRefresh.setRefreshing(false);
                try {
                    List<Ticket> pageTickets = TicketJsonParser.parseTickets(results);
                    // Recorded before appending: 30 tickets gives pageSize - lastPageSize = 0 and
                    // allows the next scroll load, while 12 gives 18 and stops paging.
                    lastPageSize = pageTickets.size();

                    tickets.addAll(pageTickets);
                    isLoading = false;
                    // The page number advances only after a page was parsed and appended.
                    page++;
                    adapter.notifyDataSetChanged();
                    // The message depends on the whole accumulated list, so an empty later page
                    // does not show it.
                    if (tickets.size() == 0) {
                        alarmText.setVisibility(View.VISIBLE);
                    } else {
                        alarmText.setVisibility(View.GONE);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The toast joins two translated messages on separate lines.
                    Toast.makeText(context, new Translator(context, prefManager.getInt("pref_language", 1)).translate(context.getResources().getString(R.string.internet_error)) + "\n" + new Translator(context, prefManager.getInt("pref_language", 1)).translate(context.getResources().getString(R.string.ErrorServer)), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception ex, int callbackId) {
                swipeRefresh.setRefreshing(false);
                Toast.makeText(context, new Translator(context, prefManager.getInt("pref_language", 1)).translate(context.getResources().getString(R.string.internet_error)) + "\n" + new Translator(context, prefManager.getInt("pref_language", 1)).translate(context.getResources().getString(R.string.offline_mode)), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestError(Exception ex, int callbackId, RequestError exRE) {

            }

            @Override
            public void onRequestResult(String results, int callbackId, RequestError requestError) {

            }
        };

        requestTask.start();
    }

    private void setupListeners() {
        swipeRefresh.setOnRefreshListener(() -> {
            // Empties the same list object handed to the adapter in loadData, rather than
            // assigning a new list.
            tickets.removeAll(tickets);
            // Resetting the flag before the check makes pull-to-refresh always start a request,
            // even while a scroll load is pending, whose answer is then dropped.
            isLoading = false;
            page = 1;
            // Notifying before the request clears the old rows from the screen while the new ones
            // load.
            adapter.notifyDataSetChanged();
            if (!isLoading) {
                isLoading = true;
                requestTickets(true);
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                itemCount = adapter.getItemCount();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // When the list cannot scroll further down and the last page was full, the spinner
                // shows while the next page is expected.
                if (!recyclerView.canScrollVertically(1) && pageSize - lastPageSize == 0) {
                    swipeRefresh.setRefreshing(true);
                }
                // Load the next page near the end of the list while the last page came back full
                if (lastVisiblePosition + 15 >= itemCount - 1 && pageSize - lastPageSize == 0) {
                    // Scroll state changes fire repeatedly, and the flag keeps them from sending a
                    // second request for the same page.
                    if (!isLoading) {
                        isLoading = true;
                        requestTickets(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(context,
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // The position indexes tickets directly, and the chosen ticket's
                                // JSON goes to the detail screen under "ext_json_tickets".
                                startActivity(new Intent(context, Act_ShowTickets.class).putExtra("ext_json_tickets", tickets.get(position).getJson()));

                            }
                        }));
    }

    /**
     * Needs initViews to have run, since it uses alarmText and recyclerView. It resolves the
     * category label, resets the list and page, binds a new adapter and starts the first request
     * with the spinner shown.
     */
    public void loadData() {

        alarmText.setVisibility(View.GONE);
        categoryName = prefManager.getString("pref_category_selected", "-1");
        // "-1" means no category; any other value is used as an id in the query "id_cat =
        // <value>", and if no row matches, categoryName keeps the raw id.
        if (categoryName.equals("-1")) {
            categoryName = translator.translate(getResources().getString(R.string.all_state));
        } else {
            CategoryDao categoryDao = new CategoryDao(context);
            // The DAO is opened only for this single query and closed right after.
            categoryDao.open();
            List<Category> categories = categoryDao.queryCategories("id_cat = " + categoryName);
            categoryDao.close();
            if (categories.size() > 0) {
                categoryName = categories.get(0).getName();
            }
        }

        tickets.removeAll(tickets);
        page = 1;
        adapter = new TicketAdapter(context, R.layout.cell_adp_ticket, tickets);
        recyclerView.setAdapter(adapter);

        // The indefinite snackbar is anchored to the activity's drawer layout, with translated
        // text and the app typeface.
        snackbar = Snackbar.make(getActivity().findViewById(R.id.main_drawer_layout), getActivity().getResources().getString(R.string.loading), Snackbar.LENGTH_INDEFINITE);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        new Translator(getActivity(), prefManager.getInt("pref_language", 1)).apply(textView);
        textView.setTypeface(typeface);
        // setTextAlignment needs API 17, so older devices centre the text through gravity instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // Set before the first request so the scroll listener cannot start a second one while it
        // runs.
        isLoading = true;
        requestTickets(true);
    }

    /**
     * Code 100 saves the "state" extra as the selected filter and notifies the callback; code 101
     * asks the callback to reload; code 9 parses the "meta_filter" extra and opens the filter
     * screen with it and the saved category, which defaults to "-2". Invalid JSON there is logged
     * and no screen opens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                prefManager.putString("pref_filter_selected", data.getExtras().getString("state"));
                callback.onStateSelected();
            }
        }
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                callback.reload();
            }
        }
        if (requestCode == 9) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject jsonMetaData = new JSONObject(data.getExtras().getString("meta_filter"));
                    startActivity(new Intent(context, Act_FilterTicket.class)
                            .putExtra(Act_FilterTicket.EXTRA_META_FILTER, jsonMetaData.toString())
                            .putExtra(Act_FilterTicket.EXTRA_CATEGORY, prefManager.getString("pref_category_selected", "-2")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frg_main_special_ads, container, false);
        // The hosting activity serves as the context for preferences, the DAO, toasts and intents.
        context = getActivity();

        prefManager = new PrefManager(context);
        translator = new Translator(getActivity(), prefManager.getInt("pref_language", 1));
        // initViews must run first, since loadData uses the views and settings it sets up, and
        // loadData creates the adapter that the listeners read.
        initViews();

        loadData();
        setupListeners();
        ArrayList<Object> specials = new ArrayList<>();

        AdsLoader adsLoader = new AdsLoader();
        specials.addAll(adsLoader.load(getActivity()));
        return rootView;
    }

}
