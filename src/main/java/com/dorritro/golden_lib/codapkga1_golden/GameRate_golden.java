/*
 * Shows the payout rates for one game type at a time. onCreate reads four on/off flags from the
 * "orgDetails" preferences to decide which game buttons appear, then loads the rates for the
 * starting game if the network is up. Each game button and each swipe-refresh calls loadRates,
 * which fetches one JSON array and turns the chosen game's per-point multipliers into list rows.
 * The fields rateList, rateAdapter and selectedGame are shared by these callbacks and the response
 * handler, which reads selectedGame when the reply arrives rather than when the request is sent.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonArrayRequest;
import com.dorritro.golden.RApplication_golden;

import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import androidx.appcompat.app.AppCompatActivity;

import j2.AnimRes;
import j2.IdRes;
import j2.LayoutRes;

import m2.RateAdapter;
import m2.RateItem;

import util.AppConfig;
import util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameRate_golden extends AppCompatActivity {

    /**
     * Its weightSum is set in onCreate to the number of game buttons left visible.
     */
    LinearLayout gameTypeLayout;
    RadioButton standardButton,starlineButton,galidesawarButton,rouletteButton;
    /**
     * Each loadRates call replaces this reference instead of clearing it. The response handler
     * compares references to tell whether its reply still belongs to the newest request.
     */
    List<RateItem> rateList = new ArrayList<>();
    TextView noConnectionText;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Checked once in onCreate and again on each swipe-refresh. It is not updated while a request
     * is in flight.
     */
    boolean isConnected;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RateAdapter rateAdapter;
    /**
     * Holds one of "standard", "starline_golden", "galidesawar" or "roulette", set by the button
     * handlers. The response handler matches it, ignoring case, to pick which rows to build. It
     * starts as "standard", and the first load in onCreate uses it before any button is clicked.
     */
    String selectedGame = "standard";

    @Override
    public void onBackPressed() {
        // super is not called, so this activity is not finished here. A new home screen is started
        // on top of it with the back animation pair.
        startActivity(new Intent(getBaseContext(), DataHome_golden.class));
        overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        setContentView(LayoutRes.gameRate);

        getSupportActionBar().setTitle("Game Rate");

        gameTypeLayout = (LinearLayout) findViewById(IdRes.gameTypeLayout);
        standardButton = (RadioButton) findViewById(IdRes.standardRadio);
        starlineButton = (RadioButton) findViewById(IdRes.starlineRadio);
        galidesawarButton = (RadioButton) findViewById(IdRes.galidesawarRadio);
        rouletteButton = (RadioButton) findViewById(IdRes.rouletteRadio);

        // A missing key reads as "0", which hides the button. Only the exact text "1" shows it.
        SharedPreferences sharedPref=getSharedPreferences("orgDetails", MODE_PRIVATE);
        String mtkGame=sharedPref.getString("mtkgame", "0");
        String strGame=sharedPref.getString("strgame", "0");
        String gdGame=sharedPref.getString("gdgame", "0");
        String rouGame=sharedPref.getString("rougame", "0");

        // Counts the visible buttons. For example, with mtkgame and rougame at "1" and the other
        // two flags at "0", it ends at 2, and the layout's weightSum becomes 2.
        int totalGames=0;
        if (mtkGame.equalsIgnoreCase("1"))
        {
            standardButton.setVisibility(View.VISIBLE);
            totalGames++;
        }
        else
        {
            standardButton.setVisibility(View.GONE);
        }
        if (strGame.equalsIgnoreCase("1"))
        {
            totalGames++;
            starlineButton.setVisibility(View.VISIBLE);
        }
        else
        {
            starlineButton.setVisibility(View.GONE);
        }
        if (gdGame.equalsIgnoreCase("1"))
        {
            totalGames++;
            galidesawarButton.setVisibility(View.VISIBLE);
        }
        else
        {
            galidesawarButton.setVisibility(View.GONE);
        }
        if (rouGame.equalsIgnoreCase("1"))
        {
            totalGames++;
            rouletteButton.setVisibility(View.VISIBLE);
        }
        else
        {
            rouletteButton.setVisibility(View.GONE);
        }

        gameTypeLayout.setWeightSum(totalGames);

        // The four handlers work alike. Each checks its own button and unchecks the other three by
        // hand. It then stores its game key before calling loadRates, so the reply is parsed for
        // the new game.
        standardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                standardButton.setChecked(true);
                starlineButton.setChecked(false);
                galidesawarButton.setChecked(false);
                rouletteButton.setChecked(false);
                selectedGame = "standard";
                loadRates();
            }
        });

        starlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                standardButton.setChecked(false);
                starlineButton.setChecked(true);
                galidesawarButton.setChecked(false);
                rouletteButton.setChecked(false);
                // This text is the key the response handler matches, not a label shown to the
                // user.
                selectedGame = "starline_golden";
                loadRates();
            }
        });

        galidesawarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                standardButton.setChecked(false);
                starlineButton.setChecked(false);
                galidesawarButton.setChecked(true);
                rouletteButton.setChecked(false);
                selectedGame = "galidesawar";
                loadRates();
            }
        });

        rouletteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                standardButton.setChecked(false);
                starlineButton.setChecked(false);
                galidesawarButton.setChecked(false);
                rouletteButton.setChecked(true);
                selectedGame = "roulette";
                loadRates();
            }
        });

        noConnectionText = (TextView) findViewById(IdRes.noConnectionText);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(IdRes.swipeRefresh);
        // The refresh spinner cycles through these four colours while a load is running.
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        recyclerView = (RecyclerView) findViewById(IdRes.rateRecycler);
        // false keeps the items in normal order.
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        // When the device is offline, the spinner started by the gesture is stopped and loadRates
        // is not called, so rows from the last load stay on screen. When it is online, a new load
        // starts and the old rows are cleared at once.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!isConnected) {
                    noConnectionText.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    noConnectionText.setVisibility(View.GONE);
                    loadRates();
                }
            }
        });
        // Same check as the refresh listener, run once when the screen opens.
        isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!isConnected) {
            noConnectionText.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        } else {
            noConnectionText.setVisibility(View.GONE);
            // post queues the block on the view's message queue, so the spinner is turned on and
            // the first load begins after onCreate has returned.
            swipeRefreshLayout.post(new Runnable() {
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    loadRates();
                }
            });
        }
    }

    /**
     * Replaces the list and adapter with empty ones before the request, so rows from the previous
     * game disappear at once. A reply is listed only while its list is still the newest: if the
     * game changes or a refresh starts while a request is pending, only the last reply adds rows.
     */
    private void loadRates(){
        rateList = new ArrayList<>();
        // The listener below keeps this exact list object, so it can tell later whether a newer
        // loadRates has replaced rateList.
        final List<RateItem> shown = rateList;
        rateAdapter = new RateAdapter(this, recyclerView, rateList);
        recyclerView.setAdapter(rateAdapter);
        // This constructor builds a GET request with no body. It expects the whole reply to be a
        // JSON array.
        String url = "https://rates.example/api/organisation.php";
        Request<JSONArray> request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        // != compares references. equals would treat two empty lists as the same
                        // and let a stale reply through.
                        if (shown != rateList) return;
                        // Every element of the array adds its own set of rows, so a reply with two
                        // objects lists every bet type twice. An empty array adds nothing; the
                        // spinner is still stopped after the loop.
                        for (int i = 0; i < response.length(); i++) {
                            // A JSONException, such as a missing key, skips the rest of this
                            // object. Rows already added for it stay in the list and are shown
                            // after the loop.
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);

                                // The minimum bid defaults to 10. It is replaced only when
                                // min_bid_point holds text other than "null" or the empty string.
                                // For example, "25" gives 25, while "" or "null" keep 10.
                                String bid_point="10";
                                String min_bid_point=jsonObject.getString("min_bid_point");

                                if (min_bid_point!=null)
                                {
                                    if (min_bid_point.equalsIgnoreCase("null") || min_bid_point.isEmpty())
                                    {
                                        bid_point="10";
                                    }
                                    else
                                    {
                                        bid_point=min_bid_point;
                                    }
                                }

                                // Each rate is the minimum bid times the per-point multiplier
                                double ratePoint=0;
                                // Text that is not a number leaves ratePoint at 0, so every row
                                // for this object shows "0".
                                try {
                                    ratePoint=Double.parseDouble(bid_point);
                                }
                                catch (NumberFormatException e)
                                {
                                }

                                // These four checks are separate ifs, not else-ifs. Since
                                // selectedGame holds a single value, at most one block adds rows.
                                // A value matching none of them adds no rows, but the adapter is
                                // still rebuilt below.
                                if (selectedGame.equalsIgnoreCase("standard"))
                                {
                                    // Each block below follows the same pattern. It reads one
                                    // multiplier, treats unparseable text as 0, and adds a row
                                    // whose value is the minimum bid times that multiplier.
                                    String sd_per_point=jsonObject.getString("sd_per_point");
                                    double sd_per_point_double=0;
                                    try {
                                        sd_per_point_double=Double.parseDouble(sd_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    // Worked case: ratePoint 10 and sd_per_point "9.5" give 95.0,
                                    // shown as "95". The int cast drops the fraction, so 10 × 9.25
                                    // = 92.5 shows as "92".
                                    rateList.add(new RateItem("Single Digit", ""+(int)(ratePoint*sd_per_point_double)));

                                    String jd_per_point=jsonObject.getString("jd_per_point");
                                    double jd_per_point_double=0;
                                    try {
                                        jd_per_point_double=Double.parseDouble(jd_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    rateList.add(new RateItem("Jodi Digit", ""+(int)(ratePoint*jd_per_point_double)));

                                    String sp_per_point=jsonObject.getString("sp_per_point");
                                    double sp_per_point_double=0;
                                    try {
                                        sp_per_point_double=Double.parseDouble(sp_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    rateList.add(new RateItem("Single Pana", ""+(int)(ratePoint*sp_per_point_double)));

                                    String dp_per_point=jsonObject.getString("dp_per_point");
                                    double dp_per_point_double=0;
                                    try {
                                        dp_per_point_double=Double.parseDouble(dp_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    rateList.add(new RateItem("Double Pana", ""+(int)(ratePoint*dp_per_point_double)));

                                    String tp_per_point=jsonObject.getString("tp_per_point");
                                    double tp_per_point_double=0;
                                    try {
                                        tp_per_point_double=Double.parseDouble(tp_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    rateList.add(new RateItem("Triple Pana", ""+(int)(ratePoint*tp_per_point_double)));

                                    String hs_per_point=jsonObject.getString("hs_per_point");
                                    double hs_per_point_double=0;
                                    try {
                                        hs_per_point_double=Double.parseDouble(hs_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    rateList.add(new RateItem("Half Sangam", ""+(int)(ratePoint*hs_per_point_double)));

                                    String fs_per_point=jsonObject.getString("fs_per_point");
                                    double fs_per_point_double=0;
                                    try {
                                        fs_per_point_double=Double.parseDouble(fs_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    rateList.add(new RateItem("Full Sangam", ""+(int)(ratePoint*fs_per_point_double)));

                                    String rb_per_point=jsonObject.getString("rb_per_point");
                                    double rb_per_point_double=0;
                                    try {
                                        rb_per_point_double=Double.parseDouble(rb_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    rateList.add(new RateItem("Red Bracket", ""+(int)(ratePoint*rb_per_point_double)));
                                }

                                // Starline reads the m1-prefixed keys and adds four rows, with no
                                // jodi or sangam entries.
                                if (selectedGame.equalsIgnoreCase("starline_golden"))
                                {
                                    String m1d_per_point=jsonObject.getString("m1d_per_point");
                                    double m1d_per_point_double=0;
                                    try {
                                        m1d_per_point_double=Double.parseDouble(m1d_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    rateList.add(new RateItem("Single Digit", ""+(int)(ratePoint*m1d_per_point_double)));

                                    String m1sp_per_point=jsonObject.getString("m1sp_per_point");
                                    double m1sp_per_point_double=0;
                                    try {
                                        m1sp_per_point_double=Double.parseDouble(m1sp_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    rateList.add(new RateItem("Single Pana", ""+(int)(ratePoint*m1sp_per_point_double)));

                                    String m1dp_per_point=jsonObject.getString("m1dp_per_point");
                                    double m1dp_per_point_double=0;
                                    try {
                                        m1dp_per_point_double=Double.parseDouble(m1dp_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    rateList.add(new RateItem("Double Pana", ""+(int)(ratePoint*m1dp_per_point_double)));

                                    String m1tp_per_point=jsonObject.getString("m1tp_per_point");
                                    double m1tp_per_point_double=0;
                                    try {
                                        m1tp_per_point_double=Double.parseDouble(m1tp_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    rateList.add(new RateItem("Triple Pana", ""+(int)(ratePoint*m1tp_per_point_double)));
                                }

                                // GaliDesawar reads the gd-prefixed keys and adds three rows.
                                if (selectedGame.equalsIgnoreCase("galidesawar"))
                                {
                                    String gd_ld_per_point=jsonObject.getString("gd_ld_per_point");
                                    double gd_ld_per_point_double=0;
                                    try {
                                        gd_ld_per_point_double=Double.parseDouble(gd_ld_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    rateList.add(new RateItem("Left Digit", ""+(int)(ratePoint*gd_ld_per_point_double)));

                                    String gd_rd_per_point=jsonObject.getString("gd_rd_per_point");
                                    double gd_rd_per_point_double=0;
                                    try {
                                        gd_rd_per_point_double=Double.parseDouble(gd_rd_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    rateList.add(new RateItem("Right Digit", ""+(int)(ratePoint*gd_rd_per_point_double)));

                                    String gd_jd_per_point=jsonObject.getString("gd_jd_per_point");
                                    double gd_jd_per_point_double=0;
                                    try {
                                        gd_jd_per_point_double=Double.parseDouble(gd_jd_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    rateList.add(new RateItem("Jodi Digit", ""+(int)(ratePoint*gd_jd_per_point_double)));
                                }

                                // Roulette adds a single row from roulette_per_point.
                                if (selectedGame.equalsIgnoreCase("roulette"))
                                {
                                    String roulette_per_point=jsonObject.getString("roulette_per_point");
                                    double roulette_per_point_double=0;
                                    try {
                                        roulette_per_point_double=Double.parseDouble(roulette_per_point);
                                    }
                                    catch (NumberFormatException e)
                                    {
                                    }
                                    rateList.add(new RateItem("Digit", ""+(int)(ratePoint*roulette_per_point_double)));
                                }

                                // A fresh adapter is built and the spinner is stopped after each
                                // object that parses without error. It wraps the same rateList
                                // object as the adapter made in loadRates.
                                rateAdapter = new RateAdapter(GameRate_golden.this,recyclerView,rateList);
                                recyclerView.setAdapter(rateAdapter);
                                swipeRefreshLayout.setRefreshing(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Every adapter made in this method or in loadRates wraps the same list.
                        // So this refresh also shows rows added before a JSONException, even when
                        // no object finished and the adapter is still the one from loadRates.
                        rateAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a failure, only the spinner is stopped. The list stays empty, as
                        // loadRates already replaced it before sending.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
        // Both overridden getters below return this same value. The error hook gives up at once.
        int socketTimeout=50000;
        // Volley reads the timeout in milliseconds, so each attempt may wait up to 50 seconds.
        RetryPolicy policy=new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return socketTimeout;
            }

            @Override
            public int getCurrentRetryCount() {
                return socketTimeout;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing tells Volley not to try again. The first timeout or network failure
                // goes straight to onErrorResponse.
                throw error;
            }
        };
        // The policy is set before the request is queued, so the queue uses it from the first
        // attempt.
        request.setRetryPolicy(policy);
        // Hands the request to the queue returned by requests(this). The listeners above run
        // later, once the reply or failure arrives.
        RApplication_golden.requests(this).add(request);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The up arrow in the action bar starts the home screen, the same as back. super is still
        // called for every item, and its result is returned.
        if (menuItem.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), DataHome_golden.class));
            overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
