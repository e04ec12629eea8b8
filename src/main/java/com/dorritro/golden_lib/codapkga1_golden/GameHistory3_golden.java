/*
 * Shows the user's game entry history as a list. The entries come from a web endpoint and can be
 * narrowed to one day. onCreate reads the game id and title from the intent and the user id from
 * shared preferences, wires up the date picker, the clear button and pull-to-refresh, and starts a
 * first load when the network is up. Each loadHistory call swaps in a fresh empty list and adapter
 * and sends one Volley request. Its answer becomes GameEntry rows with a worked-out amount, win
 * and declare flag, shown through a new adapter. Back and the up arrow both leave through
 * navigateBack.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.dorritro.golden.RApplication_golden;

import m2.GameEntry;
import m2.GameHistoryAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.dorritro.golden_lib.R;

import util.AppConfig;

import util.NetworkUtils;

public class GameHistory3_golden extends AppCompatActivity {

    /**
     * gameId and gameTitle start empty and are overwritten from the intent in onCreate. userId
     * comes from shared preferences, with an empty default.
     */
    String userId,gameId = "",gameTitle = "";
    TextView emptyView, dateView;
    LinearLayout filterLayout;

    /**
     * Replaced by a new list on every loadHistory call. The list's identity tells a late response
     * whether it still belongs to the newest load.
     */
    List<GameEntry> historyItems = new ArrayList<>();
    GameHistoryAdapter adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Holds the result of the latest connectivity check, taken at creation and again on each
     * pull-to-refresh.
     */
    boolean connected;
    RecyclerView.LayoutManager layoutManager;

    /**
     * The "from" extra names the activity class to open, and the home screen class is used without
     * it. The same name is passed on as "from", and this screen closes. If the class cannot be
     * loaded, this screen just closes.
     */
    private void navigateBack() {
        String screen;
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")) {
            screen = getIntent().getStringExtra("from");
        } else {
            screen = "com.dorritro.golden_lib.codapkga8_golden.DataHome_golden";
        }
        try {
            Intent intent = new Intent(this, Class.forName(screen));
            intent.putExtra("from", screen);
            startActivity(intent);
            overridePendingTransition(R.anim.enter, R.anim.exit);
            finish();
        } catch (ClassNotFoundException ignored) {
            finish();
        }
    }

    /**
     * Empties the screen at once, then fills it from the server answer. date is either empty,
     * meaning no filter, or the year-month-day text that pickDate builds. All three values go
     * straight into the query string.
     */
    private void loadHistory(String uId, String date, String gameId) {
        historyItems = new ArrayList<>();
        // The answer is listed only while its list is still the newest; a later load replaced it.
        final List<GameEntry> shown = historyItems;
        // The empty adapter is set before the request, so the old rows disappear while the load
        // runs.
        adapter = new GameHistoryAdapter(GameHistory3_golden.this, historyItems);
        recyclerView.setAdapter(adapter);
        String url = "https://service.example/api/roulette_gaming.php?type=view&date=" + date + "&g_id=" + gameId + "&u_id=" + uId;
        Request<JSONArray> request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(JSONArray response) {
                // A dropped answer leaves the refresh indicator alone, because the newer load
                // stops it when its own answer or error arrives.
                if (shown != historyItems) return;

                // Each array element is parsed on its own, so a missing key in one object skips
                // only that entry and the rest are still listed.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject jsonObject = response.getJSONObject(i);

                        String id = jsonObject.getString("id");
                        String fromTime = jsonObject.getString("from_time");
                        String toTime = jsonObject.getString("to_time");
                        String gameName = jsonObject.getString("game_name");
                        String subGame = jsonObject.getString("sub_game");
                        // The digits_view field is what the row shows as its value.
                        String value = jsonObject.getString("digits_view");
                        String points = jsonObject.getString("points");
                        String pricePerPoint = jsonObject.getString("point_per_price");
                        String amount = jsonObject.getString("total_amt");

                        // Without a usable total, compute it from points and price per point
                        if (amount == null ||
                                amount.equalsIgnoreCase("null") ||
                                amount.equalsIgnoreCase("0") ||
                                toTime.isEmpty()) {

                            // Worked example: points "10" and price "2.5" give 25.0, stored as
                            // "25.0". A value that does not parse counts as 0, which makes the
                            // total "0.0". This block also runs when total_amt is "0" or to_time
                            // is empty, even if total_amt holds a number.
                            double p = 0, ppp = 0;

                            try {
                                p = Double.parseDouble(points);
                            } catch (NumberFormatException ignored) {
                            }

                            try {
                                ppp = Double.parseDouble(pricePerPoint);
                            } catch (NumberFormatException ignored) {
                            }

                            amount = (p * ppp) + "";
                        }

                        String win = jsonObject.getString("Winamt");
                        // getString turns a JSON null into the text "null", and that text in any
                        // letter case becomes "0".
                        if (win == null || win.equalsIgnoreCase("null")) {
                            win = "0";
                        }

                        String declare = jsonObject.getString("declare");
                        if (declare == null || declare.equalsIgnoreCase("null")) {
                            declare = "0";
                        }

                        // Any declare value other than "1", ignoring case (for example "2" or
                        // "yes"), is stored as "0". The adapter therefore only ever receives "1"
                        // or "0".
                        if (declare.equalsIgnoreCase("1")) {
                            declare = "1";
                        } else
                            declare = "0";

                        String dateTime = jsonObject.getString("date_time");

                        // The sixth argument is always an empty string for entries built here.
                        historyItems.add(new GameEntry(
                                id,
                                fromTime,
                                toTime,
                                gameName,
                                subGame,
                                "",
                                value,
                                points,
                                pricePerPoint,
                                amount,
                                win,
                                declare,
                                dateTime));
                    } catch (JSONException e) {
                        // This also catches an array element that is not an object. The error is
                        // only logged and the loop moves on.
                        e.printStackTrace();
                    }
                }

                // A new adapter is built over the filled list rather than notifying the one set
                // before the request.
                adapter = new GameHistoryAdapter(GameHistory3_golden.this, historyItems);
                recyclerView.setAdapter(adapter);

                // Stops the indicator started by onCreate's posted load or by a pull.
                swipeRefresh.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays empty from the reset at the start of the load, and
                // only the indicator is stopped.
                swipeRefresh.setRefreshing(false);
            }
        });

        // retry rethrows the error, so Volley gives up on the first timeout or retryable failure.
        // Each attempt may wait up to 50000 ms.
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

        // Added to the application-wide request queue. Volley delivers both listeners on the main
        // thread, so they can touch the views directly.
        RApplication_golden.requests(this).add(request);
    }

    @SuppressLint("SimpleDateFormat")
    public void pickDate(TextView textView) {
        // The dialog opens on today's date taken from the device calendar.
        final Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR),
                mMonth = cal.get(Calendar.MONTH),
                mDay = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                DatePickerDialog.THEME_HOLO_DARK,
                (datePicker, year, month, day) -> {
                    String newDay, newMonth, newYear;
                    // DatePickerDialog reports months from 0, so one is added. A month index of 2
                    // with day 7 becomes "03" and "07", joined with hyphens after the year.
                    month++;
                    if (day < 10)
                        newDay = "0" + day;
                    else
                        newDay = day + "";
                    if (month < 10)
                        newMonth = "0" + month;
                    else
                        newMonth = month + "";

                    newYear = year + "";

                    String pickedDate = newYear + "-" + newMonth + "-" + newDay;

                    // The clear button and the filter row become visible to show that a date
                    // filter is active.
                    findViewById(R.id.clearFilter).setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.VISIBLE);
                    textView.setText(pickedDate);

                    // The date is read back from the view, so the load uses exactly the text
                    // shown.
                    String date = textView.getText().toString().trim();
                    loadHistory(userId, date, gameId);


                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.game_history);

        // If extras exist but lack one of these keys, getStringExtra returns null, which replaces
        // the empty default.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
        }

        getSupportActionBar().setTitle(gameTitle);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        SharedPreferences prefs = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = prefs.getString("uId", "");
        emptyView = findViewById(R.id.emptyView);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);

        dateView = findViewById(R.id.dateView);
        dateView.setText("");
        dateView.setOnClickListener(view -> pickDate(dateView));

        filterLayout = findViewById(R.id.filterLayout);

        // Clearing blanks the date text, hides the filter row and reloads the history without a
        // date.
        findViewById(R.id.clearFilter).setOnClickListener(view -> {
            dateView.setText("");
            filterLayout.setVisibility(View.GONE);
            loadHistory(userId, "", gameId);
        });
        findViewById(R.id.pickDateFab).setOnClickListener(view -> pickDate(dateView));

        recyclerView = findViewById(R.id.recyclerView);
        // One span makes the grid behave as a single-column list.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        // Each pull checks connectivity again. When offline it shows the empty view and stops the
        // indicator without sending a request.
        swipeRefresh.setOnRefreshListener(() -> {
            connected = NetworkUtils.isNetworkAvailable(getBaseContext());
            if (!connected) {
                emptyView.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            } else {
                emptyView.setVisibility(View.GONE);
                // Empty date text means no filter. Otherwise the trimmed shown date is sent.
                if (dateView.getText().toString().trim().isEmpty()) {
                    loadHistory(userId, "", gameId);
                } else {
                    loadHistory(userId, dateView.getText().toString().trim(), gameId);
                }
            }
        });


        connected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!connected) {
            emptyView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            emptyView.setVisibility(View.GONE);
            // Posted to the view's queue so that setRefreshing(true) runs once the layout can show
            // the indicator, not during onCreate.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    if (dateView.getText().toString().trim().isEmpty()) {
                        loadHistory(userId, "", gameId);
                    } else {
                        loadHistory(userId, dateView.getText().toString().trim(), gameId);
                    }
                }
            });
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow behaves like back, and the item is still handed to the superclass
        // afterwards.
        if (itemId == android.R.id.home) {
            navigateBack();
        }
        return super.onOptionsItemSelected(item);
    }
}
