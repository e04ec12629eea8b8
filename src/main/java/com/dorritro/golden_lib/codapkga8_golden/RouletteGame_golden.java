/*
 * Shows a refreshable list of roulette game rows fetched from the server. It also shows the user's
 * wallet balance in the action bar and has buttons that open the bid and result history screens.
 * The first load in onCreate and each swipe call fetchWallet and loadGames, and both are skipped
 * while NetworkUtils reports no network. loadGames rebuilds gameList and its adapter from the JSON
 * array, and fetchWallet stores the balance in walletAmount. updateWalletText copies that balance
 * into walletText, which exists only after onCreateOptionsMenu, so the menu setup and the wallet
 * response both call it and the balance shows whichever comes first.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.dorritro.golden.RApplication_golden;

import com.dorritro.golden_lib.codapkga1_golden.GameHistory3_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory2_golden;

import androidx.appcompat.app.AppCompatActivity;

import com.dorritro.golden_lib.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import game.GameAdapter;
import game.GameItem;

import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AppConfig;

import util.NetworkUtils;

public class RouletteGame_golden extends AppCompatActivity {

    SwipeRefreshLayout swipeRefresh;

    GameAdapter adapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    TextView bidHistoryButton, resultHistoryButton;
    /**
     * Replaced by a new list on every loadGames call; the adapter set there is built over the same
     * list object that the response fills.
     */
    List<GameItem> gameList = new ArrayList<>();
    /**
     * Read from the teraSession preferences in onCreate; stays empty when no uId is stored, and is
     * then posted as an empty user_id.
     */
    String userId = "";
    /**
     * Raw text of the last avail_amount reply, with a JSON null turned into an empty string.
     */
    String availAmount = "";

    /**
     * Null until onCreateOptionsMenu finds it in the wallet item's action view.
     */
    TextView walletText;
    /**
     * A balance of 0, including before any reply, keeps the wallet view hidden.
     */
    double walletAmount = 0;

    /**
     * 24-hour time of day such as 14:05:09, sent as the time query parameter.
     */
    private String currentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date cdate = new Date();
        return sdf.format(cdate);
    }

    /**
     * Shortens a number by thousands. base is the digit count minus one and index picks the
     * suffix, so 1500 gives base 3, index 1, 1500 / 10^3 = 1.5 and "1.50k", and 2500000 gives
     * "2.50M". The value is cut to a long first, so 12.75 prints as "12.00".
     */
    public static String formatAmount(Number n) {
        char[] c = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = n.longValue();

        int index;

        int base;
        double dblDigits;

        // For 0, log10 is negative infinity and base becomes a large negative int, so the full
        // format below prints "0.00".
        base = (int) Math.floor(Math.log10(numValue));
        index = base / 3;
        dblDigits = (base >= 3 ? (numValue / Math.pow(10, 3 * index)) : numValue);


        // Below 1000 (base under 3) the full value is printed with grouping, e.g. 250 as "250.00".
        return (base >= 3 && index < 7 ? new DecimalFormat("#0.00").format(dblDigits) + c[index] : new DecimalFormat("#,##0.00").format(numValue));

    }

    @Override
    public void onBackPressed() {

        // Back opens the wheel screen with the enter/leave animations instead of the default
        // action, since super is not called.
        Intent i = new Intent(getBaseContext(), RouletteWheel_golden.class);
        startActivity(i);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialisation
        AppConfig.init(getApplicationContext());

        setContentView(R.layout.activity_roulette_game);

        // toolbar setting start
        getSupportActionBar().setTitle("Roulette Game");
        // toolbar setting end

        userId = getSharedPreferences("teraSession", MODE_PRIVATE).getString("uId", "");

        // historybtn start
        bidHistoryButton = (TextView) findViewById(R.id.bidHistoryButton);
        resultHistoryButton = (TextView) findViewById(R.id.resultHistoryButton);

        bidHistoryButton.setText("Roulette Bid History");
        resultHistoryButton.setText("Roulette Result History");


        // Passes an empty gameId and this class name as from, the same extras the menu's bid
        // history item sends.
        bidHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RouletteGame_golden.this, GameHistory3_golden.class);
                intent.putExtra("gameId", "");
                intent.putExtra("gameTitle", "Roulette Bid History");
                intent.putExtra("from", RouletteGame_golden.class.getName());
                startActivity(intent);
            }
        });

        resultHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RouletteGame_golden.this, ResultHistory2_golden.class);
                startActivity(intent);
            }
        });
        // historybtn end

        // fetching data
        gameList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // A vertical list inside the swipe layout, which supplies the pull-to-refresh gesture.
        recyclerView.setNestedScrollingEnabled(true);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Without a network the spinner is just stopped, so the list and balance keep what
                // they last showed.
                if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    fetchWallet(userId);
                    loadGames();
                }

            }
        });

        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            swipeRefresh.setRefreshing(false);
        } else {
            // Cleared here and set again inside the post below, after the network check is
            // repeated.
            swipeRefresh.setRefreshing(false);
            // The posted code runs on the main thread after onCreate returns, and it shows the
            // spinner for the first load.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(true);
                        fetchWallet(userId);
                        loadGames();
                    }

                }
            });
        }
    }

    private void loadGames() {

        // Giving the view a new adapter over a new empty list clears the old rows at once, while
        // the request is pending.
        gameList = new ArrayList<GameItem>();
        adapter = new GameAdapter(this, recyclerView, gameList);
        recyclerView.setAdapter(adapter);

        Request<JSONArray> request = new JsonArrayRequest("https://backend.example/api/roulette_game.php?time=" + currentTime() + "&andmore", new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray jsonArray) {
                recyclerView.setVisibility(View.VISIBLE);
                // Each row has its own try, so a row that lacks a key or is not an object is
                // skipped and the other rows are kept.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String id = obj.getString("id");
                        String from_time = obj.getString("from_time");
                        // org.json returns a JSON null as the text "null", which is turned into an
                        // empty string here.
                        if (from_time == null || from_time.equalsIgnoreCase("null")) {
                            from_time = "";
                        }
                        String to_time = obj.getString("to_time");
                        if (to_time == null || to_time.equalsIgnoreCase("null")) {
                            to_time = "";
                        }
                        String declare = obj.getString("declare");
                        if (declare == null || declare.equalsIgnoreCase("null")) {
                            declare = "";
                        }
                        // close is passed to GameItem as received, with no null handling.
                        String close = obj.getString("close");
                        gameList.add(new GameItem(id, from_time, to_time, declare, close));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // refreshing recycler view
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter over the filled list redraws all rows.
                adapter = new GameAdapter(RouletteGame_golden.this, recyclerView, gameList);
                // connect the RecyclerView to its Adapter
                recyclerView.setAdapter(adapter);

                swipeRefresh.setRefreshing(false);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                swipeRefresh.setRefreshing(false);
                // The list stays hidden until a later load succeeds; the toast is shown only while
                // the activity is still alive.
                recyclerView.setVisibility(View.GONE);
                if (!RouletteGame_golden.this.isFinishing() && !RouletteGame_golden.this.isDestroyed())
                    Toast.makeText(RouletteGame_golden.this, "No Data Found.", Toast.LENGTH_SHORT).show();
            }
        });

        // Volley calls retry after a timeout or failure, and rethrowing ends the request. This
        // gives one attempt with a 50000 ms timeout, and the retry count is never used to try
        // again.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RApplication_golden.requests(this).add(request);

    }

    /**
     * Hides the view for a balance of 0 and otherwise shows formatAmount of it, e.g. 1500 as
     * "1.50k". The visibility is changed only when it differs.
     */
    private void updateWalletText() {
        if (walletText != null) {
            if (walletAmount == 0) {
                if (walletText.getVisibility() != View.GONE) walletText.setVisibility(View.GONE);
            } else {
                walletText.setText(formatAmount(walletAmount));
                if (walletText.getVisibility() != View.VISIBLE) walletText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * POSTs type=wallet and the user id with the headers from AppConfig; errors are ignored,
     * so the shown balance stays as it was.
     */
    private void fetchWallet(final String userId) {
        Request<String> request = new StringRequest(
                Request.Method.POST, "https://backend.example/api/check_avail_amount.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // A reply without avail_amount leaves walletAmount and the shown
                            // balance as they were.
                            if (jsonObject.has("avail_amount")) {
                                availAmount = jsonObject.getString("avail_amount");
                                if (availAmount == null || availAmount.equalsIgnoreCase("null"))
                                    availAmount = "";
                                // An empty or non-numeric value fails to parse, so walletAmount
                                // keeps its last value and that value is shown again. "250.5" sets
                                // 250.5 and shows "250.00".
                                try { walletAmount = Double.parseDouble(availAmount); } catch (NumberFormatException ignored) {}
                                updateWalletText();
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() {
                return AppConfig.headers();
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields of the POST body.
                HashMap<String, String> postMap = new HashMap<String, String>();
                postMap.put("type", "wallet");
                postMap.put("user_id", userId);

                return postMap;
            }
        };
        // Same single-attempt policy as loadGames, but with a 5000000 ms timeout.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RApplication_golden.requests(getBaseContext()).add(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_game_bar, menu);
        MenuItem walletItem = menu.findItem(R.id.action_wallet);
        // The wallet item is shown and the history item is hidden; the history screens are reached
        // through the buttons and the other items.
        walletItem.setVisible(true);
        MenuItem gameHistoryItem = menu.findItem(R.id.action_history);
        gameHistoryItem.setVisible(false);
        walletText = (TextView) walletItem.getActionView().findViewById(R.id.walletText);
        // Shows a balance whose reply arrived before the menu was built.
        updateWalletText();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The checks are independent, and super is called for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        if (item.getItemId() == R.id.action_bid_history) {
            // Same extras as the bid history button, with a fade animation added.
            Intent intent = new Intent(this, GameHistory3_golden.class);
            intent.putExtra("gameId", "");
            intent.putExtra("gameTitle", "Roulette Bid History");
            intent.putExtra("from", RouletteGame_golden.class.getName());
            startActivity(intent);
            overridePendingTransition(R.anim.animation_fade, R.anim.animation_fade);
        }
        if (item.getItemId() == R.id.action_result) {
            Intent intent = new Intent(this, ResultHistory2_golden.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

}
