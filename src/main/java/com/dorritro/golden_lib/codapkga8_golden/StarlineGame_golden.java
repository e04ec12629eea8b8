/*
 * Lists the Starline games of one market, given by the "type_key" and "type_name" extras, with a
 * rates line and the user's wallet balance in the action bar. Three Volley requests feed the
 * screen: loadGames fills the RecyclerView, loadRates writes rateText, and loadWallet stores
 * walletAmount and hands it to updateWallet. All three start together from onCreate and from each
 * pull-to-refresh, but only the loadGames callbacks stop the refresh spinner. Buttons and menu
 * items open bid history, result history and the result chart with the market passed along, and
 * the home item returns to DataHome_golden.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.dorritro.golden.RApplication_golden;

import com.dorritro.golden_lib.codapkga1_golden.GameHistory2_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory1_golden;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;
import res.MenuRes;

import java.text.DecimalFormat;
import java.util.ArrayList;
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

public class StarlineGame_golden extends AppCompatActivity {

    /**
     * Read from the "teraSession" preferences in onCreate; it stays empty when no user id was
     * saved.
     */
    String userId = "";
    /**
     * Raw avail_amount text from the last wallet response; walletAmount holds its parsed value.
     */
    String availAmount = "";
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced with a new list on each loadGames call, so a refresh starts from an empty list
     * instead of appending to the old one.
     */
    List<GameItem> games = new ArrayList();
    GameAdapter adapter;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Set from the "type_key" extra; it is the market query parameter of the games request and is
     * passed on to every history and chart screen.
     */
    String marketKey = "";
    String marketTitle = "";
    /**
     * Keeps its last value when a wallet response cannot be parsed; 0 hides the wallet text.
     */
    double walletAmount = 0.00;
    /**
     * walletText is null until onCreateOptionsMenu runs, and updateWallet checks for that.
     */
    TextView rateText, walletText;
    TextView bidHistoryButton, resultHistoryButton, chartButton;


    /**
     * Truncates to a long first, so fractions are dropped: 999.99 gives "999.00". Below 1000,
     * negatives included, it prints two decimals with grouping. Otherwise floor(log10) picks the
     * power of ten and index/3 picks the suffix: 1234567 gives index 6, then 1234567 / 10^6 =
     * 1.234567, printed "1.23M"; 1500 gives index 3 and "1.50k".
     */
    public static String formatAmount(Number extraValue) {
        long value=extraValue.longValue();
        double amount = value;
        if (value < 1000) {
            return new DecimalFormat("#,##0.00").format(value);
        }
        char[] chars = new char[]{' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        int index;
        // The condition steps index down only when index/3 would pass the last suffix; for a long,
        // index is at most 18, so index/3 is at most 6 and it never steps.
        for (index = (int) Math.floor(Math.log10(amount)); index / 3 >= chars.length; index -= 3) {
        }
        return new DecimalFormat("#0.00").format(amount / Math.pow(10.0d, (double) (index / 3 * 3))) + chars[index / 3];
    }

    /**
     * Fetches the market's games as a JSON array and rebuilds the list. The adapter is switched to
     * a fresh empty list before the request, so old rows disappear while loading.
     */
    private void loadGames() {
        games = new ArrayList();
        adapter = new GameAdapter(this, recyclerView, games);
        recyclerView.setAdapter(adapter);
        JsonArrayRequest jsObjRequest = new JsonArrayRequest("https://app-server.example/api/starline_game_name.php?market="+marketKey,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        recyclerView.setVisibility(View.VISIBLE);
                        // Made visible again because an earlier failed request may have hidden the
                        // list.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                // getString throws JSONException for a missing key; the catch sits
                                // inside the loop, so only that entry is dropped and the rest
                                // still load.
                                String _id = obj.getString("id");
                                String _market = obj.getString("market");
                                String _gameTitle = obj.getString("name1");
                                // The text "null" is treated like an absent title; a present title
                                // gets ":00" appended, so "10" becomes "10:00".
                                if (_gameTitle == null || _gameTitle.equalsIgnoreCase("null")) {
                                    _gameTitle = "";
                                }
                                if (!_gameTitle.isEmpty()) {
                                    _gameTitle = _gameTitle + ":00";
                                }
                                String _open_pana = obj.getString("open_pana");
                                String _open_digit = obj.getString("open_digit");
                                String _gameResult = "***-*";
                                // If both parts are empty, or both are "null", the placeholder
                                // "***-*" stays. Otherwise each missing part is starred on its
                                // own: pana "123" with digit "null" gives "123-*", and digit "5"
                                // with an empty pana gives "***-5".
                                if (!((_open_pana.isEmpty() && _open_digit.isEmpty()) || (_open_pana.equalsIgnoreCase("null") && _open_digit.equalsIgnoreCase("null")))) {
                                    if (_open_pana.equalsIgnoreCase("null") || _open_pana.isEmpty()) {
                                        _open_pana = "***";
                                    }
                                    if (_open_digit == null || _open_digit.equalsIgnoreCase("null") || _open_digit.isEmpty()) {
                                        _open_digit = "*";
                                    }
                                    _gameResult = _open_pana + "-" + _open_digit;
                                }

                                String _status = obj.getString("force_close");

                                String _resultDate = obj.getString("game_date");
                                // marketTitle comes from the Intent, not from the response;
                                // market, status and date are passed on as the server's text.
                                games.add(new GameItem(_id, marketTitle, _market, _gameTitle, _gameResult, _status, _resultDate));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built over the filled list instead of notifying the old
                        // one, then the spinner started by refresh or onCreate is stopped.
                        adapter = new GameAdapter(StarlineGame_golden.this, recyclerView, games);
                        recyclerView.setAdapter(adapter);
                        swipeRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                // The response can arrive after the activity has started closing; the toast is
                // shown only while it is still alive.
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(StarlineGame_golden.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The timeout is in milliseconds. Volley tries again after a failure as long as retry()
        // returns without throwing; this one throws, so a failure is not tried again.
        jsObjRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // 50000 ms is a 50-second limit for the single attempt.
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
        RApplication_golden.requests(this).add(jsObjRequest);

    }

    /**
     * Fetches the organisation settings and writes one rates line into rateText. Each array entry
     * overwrites the text, so the last entry that parses is the one that stays shown; on an error
     * or an empty array nothing changes.
     */
    private void loadRates() {
        JsonArrayRequest jsObjRequest = new JsonArrayRequest("https://app-server.example/api/organisation.php",
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                String minPointPriceStr = obj.getString("point_per_price");
                                String minPointStr = obj.getString("min_bid_point");

                                // Missing or "null" settings fall back to a price of 1 per point
                                // and 10 minimum points; text that is present but not a number
                                // becomes 0 below instead.
                                if (minPointPriceStr == null || minPointPriceStr.equalsIgnoreCase("null") || minPointPriceStr.isEmpty())
                                    minPointPriceStr = "1";
                                if (minPointStr == null || minPointStr.equalsIgnoreCase("null") || minPointStr.isEmpty())
                                    minPointStr = "10";
                                double _minPointPrice = 0;
                                double _minPoints = 0;
                                try {
                                    _minPointPrice = Double.parseDouble(minPointPriceStr);
                                } catch (NumberFormatException e) {
                                    _minPointPrice = 0;
                                }
                                try {
                                    _minPoints = Double.parseDouble(minPointStr);
                                } catch (NumberFormatException e) {
                                    _minPoints = 0;
                                }
                                // From here _minPointPrice is the price of a minimum bid: 1 × 10 =
                                // 10 with the defaults. Every payout is a rate times this value,
                                // truncated to int by the cast.
                                _minPointPrice = _minPointPrice * _minPoints;
                                int minPrice = (int) _minPointPrice;
                                String ratePerPoint = obj.getString("m1d_per_point");
                                double sd1 = 0;
                                try {
                                    sd1 = Double.parseDouble(ratePerPoint);
                                } catch (NumberFormatException e) {
                                    sd1 = 0;
                                }
                                // Example: m1d_per_point 9.5 with a minimum bid of 10 gives (int)
                                // 95.0 = 95, shown as "₹10 - ₹95".
                                int sd1Amount = (int) (sd1 * _minPointPrice);
                                ratePerPoint = obj.getString("m1sp_per_point");
                                double sd2 = 0;
                                try {
                                    sd2 = Double.parseDouble(ratePerPoint);
                                } catch (NumberFormatException e) {
                                    sd2 = 0;
                                }
                                int sd2Amount = (int) (sd2 * _minPointPrice);
                                ratePerPoint = obj.getString("m1dp_per_point");
                                double dp1 = 0;
                                try {
                                    dp1 = Double.parseDouble(ratePerPoint);
                                } catch (NumberFormatException e) {
                                    dp1 = 0;
                                }
                                int dp1Amount = (int) (dp1 * _minPointPrice);
                                ratePerPoint = obj.getString("m1tp_per_point");
                                double dp2 = 0;
                                try {
                                    dp2 = Double.parseDouble(ratePerPoint);
                                } catch (NumberFormatException e) {
                                    dp2 = 0;
                                }
                                // Two game types per line: Single Digit and Single Pana on the
                                // first, Double and Triple Pana on the second, each shown as
                                // minimum bid and payout.
                                String separator = "\n";
                                String rate = "Single Digit - ₹" + minPrice + " - ₹" + sd1Amount + ", " +
                                        "Single Pana - ₹" + minPrice + " - ₹" + sd2Amount + separator +
                                        "Double Pana - ₹" + minPrice + " - ₹" + dp1Amount + ", " +
                                        "Triple Pana - ₹" + minPrice + " - ₹" + (int) (dp2 * _minPointPrice);
                                rateText.setText(rate);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // A failure leaves rateText as it was.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        jsObjRequest.setRetryPolicy(new RetryPolicy() {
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
        RApplication_golden.requests(this).add(jsObjRequest);
    }

    /**
     * 0 hides walletText and any other amount shows it, formatted by formatAmount; visibility is
     * set only when it differs. Before the menu has created walletText, nothing happens.
     */
    private void updateWallet() {
        if (walletText != null) {
            // Exact comparison with 0: only a parsed amount of zero, or no amount yet, hides the
            // balance.
            if (walletAmount == 0.00) {
                if (walletText.getVisibility() == View.GONE) return;
                walletText.setVisibility(View.GONE);
                return;
            }

            walletText.setText(formatAmount(walletAmount));

            if (walletText.getVisibility() == View.VISIBLE) return;
            walletText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends type=wallet and the user id as POST form fields, with headers from AppConfig. A
     * response without avail_amount changes nothing.
     */
    private void loadWallet(final String userId) {
        StringRequest strRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/check_avail_amount.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.has("avail_amount")) {
                                // "null" becomes empty, which Double.parseDouble rejects, so
                                // walletAmount keeps its earlier value; updateWallet still runs
                                // and redraws that value.
                                availAmount = obj.getString("avail_amount");
                                if (availAmount == null || availAmount.equalsIgnoreCase("null"))
                                    availAmount = "";
                                try {
                                    walletAmount = Double.parseDouble(availAmount);
                                } catch (NumberFormatException e) {
                                }
                                updateWallet();
                            }
                        } catch (JSONException e) {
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
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "wallet");
                params.put("user_id", userId);
                return params;
            }
        };

        strRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // A 5,000,000 ms timeout, far longer than the games and rates requests; as there,
                // retry throws, so a failed call is not repeated.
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

        // Adding String request to request queue
        RApplication_golden.requests(
                getBaseContext()).add(strRequest);
    }

    /**
     * Opens DataHome_golden with the back transition but calls neither finish() nor the super
     * method, unlike the home item.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), DataHome_golden.class));
        overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        setContentView(LayoutRes.starlineGame);
        // Without extras the market stays empty, so the games request is sent with an empty market
        // parameter.
        if (this.getIntent().getExtras() != null) {
            marketKey = getIntent().getStringExtra("type_key");
            marketTitle = getIntent().getStringExtra("type_name");
        }
        getSupportActionBar().setTitle("Starline Game");
        // The user id comes from the private "teraSession" preferences under the key "uId";
        // loadWallet posts it as user_id.
        SharedPreferences preferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = preferences.getString("uId", "");
        bidHistoryButton = findViewById(IdRes.bidHistory);
        resultHistoryButton = findViewById(IdRes.resultHistory);
        chartButton = findViewById(IdRes.resultChart);
        rateText = findViewById(IdRes.rateText);


        // Same Intent as the menuBidHistory item: the market goes under both the type_* and
        // gameMarket* keys, with an empty gameId and this class's full name as "from".
        bidHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StarlineGame_golden.this, GameHistory2_golden.class);
                i.putExtra("type_key", marketKey);
                i.putExtra("type_name", marketTitle);
                i.putExtra("gameId", "");
                i.putExtra("gameTitle", "Starline Bid History");
                i.putExtra("gameMarketKey", marketKey);
                i.putExtra("gameMarketTitle", marketTitle);
                i.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden");
                startActivity(i);
                overridePendingTransition(AnimRes.historyTransition, AnimRes.historyTransition);
            }
        });

        resultHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StarlineGame_golden.this, ResultHistory1_golden.class);
                i.putExtra("type_key", marketKey);
                i.putExtra("type_name", marketTitle);
                startActivity(i);
            }
        });


        // The chart screen gets the page address and the market as extras; it is the same Intent
        // as the menuChart item.
        chartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(StarlineGame_golden.this, GChart_golden.class);
                i.putExtra("title", marketTitle + " Result Chart");
                i.putExtra("url", "https://app-server.example/back_end/starline_chart.php");
                i.putExtra("type_key", marketKey);
                i.putExtra("type_name", marketTitle);
                i.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden");
                startActivity(i);
            }
        });


        games = new ArrayList();
        recyclerView = (RecyclerView) findViewById(IdRes.gameList);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        swipeRefresh = findViewById(IdRes.swipeRefresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // A pull reloads wallet, games and rates only when NetworkUtils reports a connection;
        // otherwise the spinner stops at once.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkAvailable(
                        getBaseContext())) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    loadWallet(userId);
                    loadGames();
                    loadRates();
                }

            }

        });

        // With no network the screen stays empty and nothing is requested until a later pull.
        if (!NetworkUtils.isNetworkAvailable(
                getBaseContext())) {
            swipeRefresh.setRefreshing(false);
        } else {
            swipeRefresh.setRefreshing(false);
            // The first load is posted to the SwipeRefreshLayout's message queue, so it runs after
            // onCreate returns; it checks the network again before showing the spinner and
            // starting the three requests.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable(
                            getBaseContext())) {
                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(true);
                        loadWallet(userId);
                        loadGames();
                        loadRates();
                    }
                }
            });

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The wallet item's action view holds walletText; updateWallet is called here because a
        // wallet response may already have arrived before the menu existed.
        getMenuInflater().inflate(MenuRes.menu_r3, menu);
        final MenuItem walletItem = menu.findItem(IdRes.walletMenu);
        walletItem.setVisible(true);
        View actionView = walletItem.getActionView();
        walletText = actionView.findViewById(IdRes.walletText);
        updateWallet();
        // A tap on the action view is forwarded to onOptionsItemSelected with the wallet item,
        // which acts on it only if that item's id matches one of its checks.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each id is tested by its own if, and super runs afterwards in every case. Home finishes
        // this activity first, then opens DataHome_golden with the back transition.
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(getBaseContext(), DataHome_golden.class));
            overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
        }

        if (item.getItemId() == IdRes.menuBidHistory) {
            Intent i = new Intent(StarlineGame_golden.this, GameHistory2_golden.class);
            i.putExtra("type_key", marketKey);
            i.putExtra("type_name", marketTitle);
            i.putExtra("gameId", "");
            i.putExtra("gameTitle", "Starline Bid History");
            i.putExtra("gameMarketKey", marketKey);
            i.putExtra("gameMarketTitle", marketTitle);
            i.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden");
            startActivity(i);
            overridePendingTransition(AnimRes.historyTransition, AnimRes.historyTransition);
        }

        if (item.getItemId() == IdRes.menuResultHistory) {
            Intent i = new Intent(StarlineGame_golden.this, ResultHistory1_golden.class);
            i.putExtra("type_key", marketKey);
            i.putExtra("type_name", marketTitle);
            startActivity(i);
        }

        if (item.getItemId() == IdRes.menuChart) {
            Intent i = new Intent(StarlineGame_golden.this, GChart_golden.class);
            i.putExtra("title", marketTitle + " Result Chart");
            i.putExtra("url", "https://app-server.example/back_end/starline_chart.php");
            i.putExtra("type_key", marketKey);
            i.putExtra("type_name", marketTitle);
            i.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.StarlineGame_golden");
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }
}
