/*
 * Shows the time slots of one starline market as a two-column grid for bid history, read from a
 * JSON array fetched with Volley. The market key and name arrive as intent extras in onCreate and
 * are kept in fields. Those fields feed the title, the request query and every item, and they are
 * passed back to StarlineGame_golden when leaving. A swipe or the first posted run calls loadBids,
 * which binds a new empty list, and the response fills and rebinds that list only while no later
 * load has replaced it.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.dorritro.golden.RApplication_golden;

import com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.JsonArrayRequest;

import util.AppConfig;

import util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import adapters.StarlineNameAdapter;
import adapters.GameItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidHistory2_golden extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    /**
     * Replaced on every load; the response listener compares its own list with this field to tell
     * whether a newer load has started.
     */
    List<GameItem> bids = new ArrayList<>();
    StarlineNameAdapter adapter;
    /**
     * Both stay empty strings when the launching intent carries no extras.
     */
    String key = "", name = "";

    private void goBack() {
        Intent intent = new Intent(BidHistory2_golden.this, StarlineGame_golden.class);
        // Sends back the current key and name under the same extra names that onCreate reads.
        intent.putExtra("type_key", key);
        intent.putExtra("type_name", name);
        startActivity(intent);
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            goBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        // FLAG_SECURE keeps the window's contents out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(LayoutRes.activityLayout);
        if (getIntent().getExtras() != null) {
            // If extras exist but one of these names is absent, getStringExtra returns null, which
            // then shows as the text null in the title and in the query.
            key = getIntent().getStringExtra("type_key");
            name = getIntent().getStringExtra("type_name");
        }
        // For example, a name of Day gives the title Day Bid History.
        getSupportActionBar().setTitle(name + " Bid History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bids = new ArrayList<>();
        recyclerView = findViewById(IdRes.recyclerView);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        refreshLayout = findViewById(IdRes.swipeRefresh);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the swipe spinner is stopped at once, and the rows already shown
                // stay in place.
                if (!NetworkUtils.isNetworkAvailable(getBaseContext()))
                    refreshLayout.setRefreshing(false);
                else {
                    loadBids();
                }
            }
        });
        if (!NetworkUtils.isNetworkAvailable(getBaseContext()))
            refreshLayout.setRefreshing(false);
        else {
            refreshLayout.setRefreshing(false);

            // Posting delays the first load until the refresh layout has been laid out, so
            // setRefreshing(true) shows its spinner; the network is checked again when the
            // runnable runs.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable(getBaseContext()))
                        refreshLayout.setRefreshing(false);
                    else {
                        refreshLayout.setRefreshing(true);
                        loadBids();
                    }
                }
            });
        }
    }

    private void loadBids() {
        // A new list and an empty adapter are bound before the request, so old rows vanish while
        // it is pending.
        bids = new ArrayList<>();
        // The answer is listed only while its list is still the newest; a later load replaced it.
        final List<GameItem> shown = bids;
        adapter = new StarlineNameAdapter(this, recyclerView, bids);
        recyclerView.setAdapter(adapter);
        // The market key goes into the query string exactly as it was received.
        String url = "https://app-backend.example/api/starline_game_name.php?market=" + key;
        JsonArrayRequest arrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                if (shown != bids) return;
                recyclerView.setVisibility(View.VISIBLE);
                // An element that is not an object, or lacks id or name1, throws JSONException and
                // is skipped; the other elements are still added.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        String id = object.getString("id");
                        String opentime = object.getString("name1");
                        // org.json's getString returns a JSON null as the text null, and that text
                        // in any casing becomes an empty time.
                        if (opentime == null || opentime.equalsIgnoreCase("null")) opentime = "";
                        // A non-empty value gains a seconds part, so 14:30 becomes 14:30:00, while
                        // an empty value stays empty.
                        if (!opentime.isEmpty()) opentime = opentime + ":00";
                        // Each item also carries this screen's market key and name.
                        bids.add(new GameItem(id, opentime, key, name));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter is bound over the filled list rather than notifying the one
                // created before the request.
                adapter = new StarlineNameAdapter(BidHistory2_golden.this, recyclerView, bids);
                recyclerView.setAdapter(adapter);
                refreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, including a timeout, hides the grid and stops the spinner; the
                // toast appears only while the activity is neither finishing nor destroyed.
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                if (!BidHistory2_golden.this.isFinishing() && BidHistory2_golden.this.isDestroyed() == false) {
                    Toast.makeText(BidHistory2_golden.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Both values are fixed at 50 000; the retry callback gives up at once
        arrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50 * 1000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50 * 1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Throwing the error ends the request, and Volley then delivers it to the error
                // listener above.
                throw error;
            }
        });
        // Enqueue the request
        RApplication_golden.requests(this).add(arrayRequest);
    }
}
