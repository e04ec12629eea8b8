/*
 * Shows a two-column grid of game names for bid history, read from a JSON array fetched with
 * Volley. onCreate builds the views and, when a network is found, posts the first load to the
 * refresh layout; a swipe runs the same load again. Each load puts a new list in the bids field
 * and binds an empty adapter to it. The response listener fills and rebinds that list only while
 * it is still the newest. Back and the action-bar home button both start the History screen with
 * the app's transition animation.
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

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.JsonArrayRequest;

import util.AppConfig;

import util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import adapters.GameItem;
import adapters.GameNameAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BidHistory1_golden extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout refreshLayout;
    /**
     * Replaced on every load; the list held here marks the newest load, and a response whose own
     * list differs from it is dropped.
     */
    List<GameItem> bids = new ArrayList<>();
    GameNameAdapter adapter;

    /**
     * Starts History as a new activity with the custom enter and exit animation; nothing here
     * finishes this activity.
     */
    private void goBack() {
        startActivity(new Intent(BidHistory1_golden.this, History.class));
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow is handled like Back, and the item is still handed to the superclass
        // afterwards.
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
        getSupportActionBar().setTitle("Bid History");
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
                // With no network the spinner that the swipe started is stopped at once, and the
                // rows already shown stay in place.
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
        adapter = new GameNameAdapter(this, recyclerView, bids);
        recyclerView.setAdapter(adapter);
        String url = "https://app-backend.example/api/game_name.php";
        JsonArrayRequest arrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {
                if (shown != bids) return;
                recyclerView.setVisibility(View.VISIBLE);
                // An element that is not an object, or lacks id or name1, throws JSONException and
                // is skipped while the rest are still added; an empty array leaves the grid empty
                // and visible, with no toast.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        String id = object.getString("id");
                        String name = object.getString("name1");
                        bids.add(new GameItem(id, name));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter is bound over the filled list rather than notifying the one
                // created before the request.
                adapter = new GameNameAdapter(BidHistory1_golden.this, recyclerView, bids);
                recyclerView.setAdapter(adapter);
                refreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, including a timeout, hides the grid and stops the spinner; the
                // toast is shown only while the activity is neither finishing nor destroyed.
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                if (!BidHistory1_golden.this.isFinishing() && BidHistory1_golden.this.isDestroyed() == false) {
                    Toast.makeText(BidHistory1_golden.this, "No Data Found.", Toast.LENGTH_SHORT).show();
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
