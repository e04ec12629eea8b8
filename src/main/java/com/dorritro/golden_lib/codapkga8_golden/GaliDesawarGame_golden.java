/*
 * Shows the GaliDesawar game screen: a refreshable list of games, a line of minimum-bid and payout
 * rates, and a wallet balance in the action bar. When a network is available, onCreate starts
 * three independent Volley requests through fetchWallet, loadGames and loadRates, and the swipe
 * gesture repeats the same three. Each request writes to fields of this activity from its
 * callback: the games list and adapter, the rate label, and walletAmount. updateWalletView draws
 * walletAmount once onCreateOptionsMenu has supplied walletText. The bid history, result and chart
 * actions exist twice, as buttons and as menu items, and open the same screens with the same
 * extras.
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

import com.dorritro.golden_lib.codapkga1_golden.GameHistory4_golden;
import com.dorritro.golden_lib.codapkga1_golden.ResultHistory3_golden;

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

public class GaliDesawarGame_golden extends AppCompatActivity {

    /**
     * userId comes from the session preferences in onCreate and is sent with every wallet request;
     * availAmountText holds the last raw balance string from the server.
     */
    String userId = "", availAmountText = "";
    TextView bidHistoryButton, gameResultButton, gameChartButton, rateText, walletText;
    RecyclerView gameRecycler;
    List<GameItem> gameList = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Last parsed wallet balance. It is 0 both before any response and for a zero balance, and
     * updateWalletView hides the label in either case.
     */
    double walletAmount= 0;

    GameAdapter adapter;


    /**
     * Abbreviates a number with a thousands suffix. The value is first truncated to a long, its
     * digit count is taken from log10, and every three digits move one suffix up: 2500 gives value
     * 3 and base 1, so 2.5 is formatted as "2.50k"; 999 gives value 2 and falls to the grouped
     * form "999.00". Zero makes log10 infinite and negatives make it NaN; the int cast and the
     * value >= 3 test send both to the grouped branch. The largest long has 19 digits, so base
     * never passes 6 and the suffix lookup stays in bounds.
     */
    public static String formatCount(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.00").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0.00").format(numValue);
        }
    }


    /**
     * Rebuilds the game list from the server. A fresh empty list and adapter are installed before
     * the request, so the screen clears at once and a repeated refresh never appends to earlier
     * results; the response fills gameList and installs another adapter over it.
     */
    private void loadGames() {
        gameList = new ArrayList<>();
        adapter = new GameAdapter(this, gameRecycler, gameList);
        gameRecycler.setAdapter(adapter);

        JsonArrayRequest gameJsonRequest = new JsonArrayRequest(
                "https://portal.example/api/game_name_gd.php",
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        gameRecycler.setVisibility(View.VISIBLE);
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);

                                // getString throws JSONException when a key is missing, which
                                // drops just this row and moves on to the next one.
                                String id = obj.getString("id");
                                String name = obj.getString("name");
                                String openTime = obj.getString("open_time");

                                // A JSON null read through getString arrives as the text "null",
                                // so this turns it into an empty open time instead of showing that
                                // word.
                                if (openTime == null || openTime.equalsIgnoreCase("null")) {
                                    openTime = "";
                                }
                                String rawJodi = obj.getString("jodi");
                                // A missing, empty or null result shows as the "**" placeholder.
                                if (rawJodi == null || rawJodi.isEmpty() || rawJodi.equalsIgnoreCase("null")) {
                                    rawJodi = "**";
                                }

                                String forceClose = obj.getString("force_close");
                                String gameDate = obj.getString("game_date");

                                gameList.add(new GameItem(id, name, openTime,  rawJodi, forceClose, gameDate));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new adapter is set after the loop rather than the old one being
                        // notified, so the recycler redraws from the completed list.
                        gameRecycler.setVisibility(View.VISIBLE);
                        adapter = new GameAdapter(GaliDesawarGame_golden.this, gameRecycler, gameList);
                        gameRecycler.setAdapter(adapter);
                        // Stops the spinner started by the refresh gesture or by the initial post
                        // in onCreate.
                        swipeRefresh.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        swipeRefresh.setRefreshing(false);
                        // On failure the list is hidden rather than left empty.
                        gameRecycler.setVisibility(View.GONE);
                        // The error can arrive after the user has left the screen, so the toast is
                        // skipped once the activity is finishing or destroyed.
                        if (!isFinishing() && !isDestroyed()) {
                            Toast.makeText(GaliDesawarGame_golden.this, "No Data Found.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        // Volley reads getCurrentTimeout as milliseconds per attempt, so an attempt may wait 50
        // seconds. Because retry rethrows the error at once, the first failure ends the request
        // and no second attempt is made.
        RetryPolicy policy = new RetryPolicy() {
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
        };
        gameJsonRequest.setRetryPolicy(policy);
        // RApplication_golden.requests supplies the queue the request is added to, with this
        // activity as the context.
        RApplication_golden.requests(GaliDesawarGame_golden.this).add(gameJsonRequest);
    }

    /**
     * Fetches the organisation settings and writes the minimum bid and the payout for left, right
     * and jodi digit bets into rateText.
     */
    private void loadRates() {
        JsonArrayRequest rateJsonRequest = new JsonArrayRequest(
                "https://portal.example/api/organisation.php",
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);

                                // Both stay 0.0 when their strings fail to parse, which makes the
                                // minimum bid and every payout 0.
                                double amount = 0.0, points = 0.0;
                                String pricePerPoint = obj.getString("point_per_price");
                                String minBids = obj.getString("min_bid_point");
                                // A null, "null" or empty price falls back to 1 and a missing
                                // minimum falls back to 10, so with no settings the minimum bid is
                                // 1 × 10 = 10.
                                if (pricePerPoint == null || pricePerPoint.equalsIgnoreCase("null") || pricePerPoint.isEmpty()) {
                                    pricePerPoint = "1";
                                }
                                if (minBids == null || minBids.equalsIgnoreCase("null") || minBids.isEmpty()) {
                                    minBids = "10";
                                }
                                try {
                                    amount = Double.parseDouble(pricePerPoint);
                                } catch (NumberFormatException e) {
                                }
                                try {
                                    points = Double.parseDouble(minBids);
                                } catch (NumberFormatException e) {
                                }
                                // Minimum bid in rupees is the price per point times the minimum
                                // points, truncated to an int for display: 1 × 10 gives 10.
                                double totalPoint = amount *points;
                                int bidMinPoints = (int) totalPoint;

                                double leftRate = 0.0;
                                // Unlike the two values above, a missing rate key throws
                                // JSONException and skips the whole row, leaving the label
                                // unchanged.
                                String leftRatePerPointStr = obj.getString("gd_ld_per_point");
                                try {
                                    leftRate = Double.parseDouble(leftRatePerPointStr);
                                } catch (NumberFormatException e) {
                                }
                                // The payout shown for a minimum bid is the per-point rate times
                                // totalPoint, truncated. A rate of 9.5 on totalPoint 10 gives 95,
                                // and an unparseable rate stays 0 and shows ₹0.
                                int leftRateTotalAmount = (int) (leftRate * totalPoint);

                                double rightRate = 0.0;
                                String rightRatePerPointStr = obj.getString("gd_rd_per_point");
                                try {
                                    rightRate = Double.parseDouble(rightRatePerPointStr);
                                } catch (NumberFormatException e) {
                                }
                                int rightRateTotalAmount = (int) (rightRate * totalPoint);

                                double jodiRate = 0.0;
                                String jodiRatePerPointStr = obj.getString("gd_jd_per_point");
                                try {
                                    jodiRate = Double.parseDouble(jodiRatePerPointStr);
                                } catch (NumberFormatException e) {
                                }
                                int jodiRateTotalAmount = (int) (jodiRate * totalPoint);

                                // This local String shadows the rateText TextView field, which is
                                // why the next line qualifies the field with
                                // GaliDesawarGame_golden.this.
                                String rateText = "Left Digit - ₹" +
                                        bidMinPoints + " - ₹" + leftRateTotalAmount + ", " +
                                        "Right Digit - ₹" + bidMinPoints + " - ₹" +
                                        rightRateTotalAmount + "\n" +
                                        "Jodi Digit - ₹" + bidMinPoints + " - ₹" +
                                        jodiRateTotalAmount;

                                // Each array element overwrites the label, so with several
                                // elements the last one parsed is what remains.
                                GaliDesawarGame_golden.this.rateText.setText(rateText);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored and the label keeps whatever text it had.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        // Same policy as in loadGames: 50-second attempts and no further attempt after the first
        // failure.
        RetryPolicy policy = new RetryPolicy() {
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
        };
        rateJsonRequest.setRetryPolicy(policy);
        RApplication_golden.requests(GaliDesawarGame_golden.this).add(rateJsonRequest);
    }

    /**
     * Shows walletAmount in the action bar. walletText is null until onCreateOptionsMenu runs, so
     * a balance that arrives first is only stored, and it is drawn when the menu later calls this
     * again. A zero balance hides the label; any other value is formatted with formatCount. The
     * visibility checks skip setVisibility calls that would change nothing.
     */
    private void updateWalletView() {
        if (walletText != null) {
            if (walletAmount == 0) {
                if (walletText.getVisibility() == View.GONE) {
                    return;
                }
                walletText.setVisibility(View.GONE);
                return;
            }
            walletText.setText(formatCount(walletAmount));
            if (walletText.getVisibility() == View.VISIBLE) {
                return;
            }
            walletText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Posts the user id with type "wallet" and reads avail_amount from the JSON reply into
     * walletAmount. A reply without that key, or one that is not a JSON object, changes nothing. A
     * value that does not parse as a number keeps the previous balance but still redraws it.
     */
    private void fetchWallet(String userId) {
        StringRequest walletRequest = new StringRequest(Request.Method.POST, "https://portal.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("avail_amount")) {
                        availAmountText = obj.getString("avail_amount");
                        if (availAmountText == null || availAmountText.equalsIgnoreCase("null")) {
                            availAmountText = "";
                        }
                        try {
                            walletAmount = Double.parseDouble(availAmountText);
                        }catch (NumberFormatException e){}
                        updateWalletView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Request headers come from AppConfig, which onCreate initialises before any
                // request is made.
                return AppConfig.headers();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sent as form parameters. userId here is the method argument, and every caller
                // passes the field loaded in onCreate.
                params.put("type", "wallet");
                params.put("user_id", userId);

                return params;
            }
        };

        // Each attempt may wait 5,000,000 ms, but retry rethrows, so this request still ends at
        // its first failure.
        RetryPolicy policy = new RetryPolicy() {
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
        };
        walletRequest.setRetryPolicy(policy);
        // Unlike the other two requests, this one obtains its queue through the base context.
        RApplication_golden.requests(this.getBaseContext()).add(walletRequest);
    }

    /**
     * Back opens DataHome_golden with a slide transition and does not call super, so the default
     * back handling does not run and this activity is not finished.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(getBaseContext(), DataHome_golden.class);
        startActivity(home);
        overridePendingTransition(AnimRes.slideIn, AnimRes.slideOut);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppConfig must be initialised before the first request, because fetchWallet reads its
        // headers.
        AppConfig.init(getApplicationContext());
        setContentView(LayoutRes.galiDesawarGameLayout);
        getSupportActionBar().setTitle("GaliDesawar Game");

//************** Load user details ********************
        SharedPreferences pref = getSharedPreferences("teraSession", MODE_PRIVATE);
        // The id is empty when no session is stored, and that empty id is then posted as user_id.
        userId = pref.getString("uId", "");

        bidHistoryButton = findViewById(IdRes.bidHistoryButton);
        gameResultButton = findViewById(IdRes.gameResultButton);
        gameChartButton = findViewById(IdRes.gameChartButton);

        rateText = findViewById(IdRes.rateText);
        bidHistoryButton.setText("Bid History");
        gameResultButton.setText("Game Result");
        gameChartButton.setText("Game Chart");
        // The three buttons duplicate the bid history, game result and game chart branches of
        // onOptionsItemSelected, with the same targets and extras, so the two sets must be changed
        // together.
        bidHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View item) {
//Bid history
                Intent i = new Intent(GaliDesawarGame_golden.this, GameHistory4_golden.class);
                // Passes an empty gameId, a title, and this class's full name as "from".
                i.putExtra("gameId", "");
                i.putExtra("gameTitle", "GaliDesawar Bid History");
                i.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.GaliDesawarGame_golden");
                startActivity(i);
                overridePendingTransition(AnimRes.noAnim, AnimRes.noAnim);
            }
        });
        gameResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View item) {
//Result history
                Intent i = new Intent(GaliDesawarGame_golden.this, ResultHistory3_golden.class);
                startActivity(i);
            }
        });
        gameChartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View item) {
//Result Chart
                Intent i = new Intent(GaliDesawarGame_golden.this, GChart_golden.class);
                // The chart title and page URL are passed to GChart_golden as extras.
                i.putExtra("title", "GaliDesawar Result Chart");
                i.putExtra("url", "https://portal.example/back_end/gd_chart.php");
                i.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.GaliDesawarGame_golden");
                startActivity(i);
            }
        });

        // gameRecycler needs its layout manager before loadGames sets an adapter on it.
        gameList = new ArrayList<>();
        gameRecycler = findViewById(IdRes.gameRecycler);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        gameRecycler.setLayoutManager(layoutManager);
        gameRecycler.setNestedScrollingEnabled(true);
//********* SwipeRefresh *************
        swipeRefresh = findViewById(IdRes.swipeRefresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // A pull with no network stops the spinner at once. Otherwise it reloads the wallet, games
        // and rates together, and only the games callbacks turn the spinner off again.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkAvailable(GaliDesawarGame_golden.this.getBaseContext())) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                fetchWallet(userId);
                loadGames();
                loadRates();
            }
        });
        // Both branches clear the spinner first. The online branch posts the first load to the
        // view's queue so that setRefreshing(true) runs once the layout is attached, and it checks
        // the network again when it runs.
        if (!NetworkUtils.isNetworkAvailable(this.getBaseContext())) {
            swipeRefresh.setRefreshing(false);
        } else {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if (!NetworkUtils.isNetworkAvailable(GaliDesawarGame_golden.this.getBaseContext())) {
                        swipeRefresh.setRefreshing(false);
                    } else {
                        swipeRefresh.setRefreshing(true);
                        fetchWallet(userId);
                        loadGames();
                        loadRates();
                    }
                }
            });
        }
    }

//*********** Menu Start ***************
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // walletText first exists once the menu is inflated, and updateWalletView is called right
        // away in case the balance has already arrived.
        getMenuInflater().inflate(MenuRes.main,menu);
        MenuItem walletItem= menu.findItem(IdRes.walletMenu);
        walletItem.setVisible(true);
        View actionView = walletItem.getActionView();
        walletText = actionView.findViewById(IdRes.walletText);

        updateWalletView();

        // Taps on the custom action view are forwarded to onOptionsItemSelected with the wallet
        // item.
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

        // Each id check is a separate if, and every path falls through to super, whose result is
        // returned.
        if(item.getItemId()==android.R.id.home){
            // Up finishes this activity before opening DataHome_golden, whereas the back key
            // leaves it on the stack.
            finish();
//*********** Back to Dashboard *************
            Intent i = new Intent(getBaseContext(), DataHome_golden.class);
            startActivity(i);
            overridePendingTransition(AnimRes.slideIn, AnimRes.slideOut);
        }


        if(item.getItemId()==IdRes.bidHistoryMenu){
//Bid history
            Intent i = new Intent(this, GameHistory4_golden.class);
            i.putExtra("gameId", "");
            i.putExtra("gameTitle", "GaliDesawar Bid History");
            i.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.GaliDesawarGame_golden");
            startActivity(i);
            overridePendingTransition(AnimRes.noAnim, AnimRes.noAnim);
        }
        if(item.getItemId()==IdRes.gameResultMenu){
//Result history
            Intent i = new Intent(this, ResultHistory3_golden.class);
            startActivity(i);
        }
        if(item.getItemId()==IdRes.gameChartMenu){
//Result Chart
            Intent i = new Intent(this, GChart_golden.class);
            i.putExtra("title", "GaliDesawar Result Chart");
            i.putExtra("url", "https://portal.example/back_end/gd_chart.php");
            i.putExtra("from", "com.dorritro.golden_lib.codapkga8_golden.GaliDesawarGame_golden");
            startActivity(i);
        }

        return super.onOptionsItemSelected(item);
    }
//********** Menu End *****************************
}
