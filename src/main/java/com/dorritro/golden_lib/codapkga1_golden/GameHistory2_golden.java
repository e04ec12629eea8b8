/*
 * Fetches and lists the user's played games for one game within a single market, using the same
 * layout and controls as the other history screen. onCreate collects the game and market extras
 * and the stored user id, wires the date, filter, clear and pull-to-refresh controls, and starts
 * an unfiltered first load when a network check passes. loadGames sends the user id, the date text
 * and marketKey in one query, turns each returned object into a GameEntry with an empty session,
 * and rebinds the adapter. goBack returns to the calling screen with marketKey and marketTitle as
 * type_key and type_name.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.dorritro.golden.RApplication_golden;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;

import j2.AnimRes;
import j2.IdRes;
import j2.LayoutRes;

import m2.GameEntry;
import m2.GameHistoryAdapter;

import com.android.volley.toolbox.JsonArrayRequest;

import util.AppConfig;

import util.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same screen as GameHistory1_golden, but for one starline market, chosen by the gameMarketKey
 * extra. Rows go to GameHistoryAdapter.
 */
public class GameHistory2_golden extends AppCompatActivity {

    TextView emptyView;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Replaced on every load rather than cleared, so a reply can compare identity to see whether
     * it is stale.
     */
    List<GameEntry> games = new ArrayList<>();
    GameHistoryAdapter adapter;
    boolean isOnline;
    /**
     * Its trimmed text is the filter: empty for all days, or a yyyy-MM-dd date set by the picker.
     */
    TextView dateView;
    LinearLayout filterLayout;
    String userId;
    String gameId = "";
    /**
     * Sent as the market parameter on every load and handed back as type_key on leaving.
     */
    String marketKey = "";
    /**
     * Not shown on screen here; it is only returned as type_name by goBack.
     */
    String marketTitle = "";
    String gameTitle = "";
    RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        // FLAG_SECURE keeps the window content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(LayoutRes.activityGameHistory);
        // If extras exist but a key is absent, getStringExtra yields null, so the empty defaults
        // hold only when there are no extras.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            marketKey = getIntent().getStringExtra("gameMarketKey");
            marketTitle = getIntent().getStringExtra("gameMarketTitle");
        }
        getSupportActionBar().setTitle(gameTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        // An empty id is used when no session is stored; requests still go out with it.
        userId = sharedPreferences.getString("uId", "");
        emptyView = findViewById(IdRes.emptyViewId);
        swipeRefresh = findViewById(IdRes.swipeRefreshId);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        dateView = findViewById(IdRes.dateViewId);
        // With no text here, the first load below is unfiltered.
        dateView.setText("");
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(dateView);
            }
        });
        filterLayout = findViewById(IdRes.filterLayoutId);
        FloatingActionButton filterButton = findViewById(IdRes.fabId);
        // The floating button opens the same picker as the date field.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(dateView);
            }
        });
        TextView clearDateField = findViewById(IdRes.clearDateId);
        clearDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After clearing, the next request still carries a date parameter, but with
                // nothing after it.
                dateView.setText("");
                filterLayout.setVisibility(View.GONE);
                loadGames(userId, "", gameId);
            }
        });

        recyclerView = findViewById(IdRes.recyclerViewId);
        // A span count of 1 makes the grid a single-column list.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull re-checks the network; when offline, the spinner is stopped here since
                // no request will stop it.
                isOnline = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!isOnline) {
                    emptyView.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    emptyView.setVisibility(View.GONE);
                    if (dateView.getText().toString().trim().isEmpty()) {
                        loadGames(userId, "", gameId);
                    } else {
                        loadGames(userId, dateView.getText().toString().trim(), gameId);
                    }

                }
            }
        });

        isOnline = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!isOnline) {
            emptyView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            emptyView.setVisibility(View.GONE);
            // Posted so the spinner start and first load run after the view is attached, letting
            // the indicator show.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                    if (dateView.getText().toString().trim().isEmpty()) {
                        loadGames(userId, "", gameId);
                    } else {
                        loadGames(userId, dateView.getText().toString().trim(), gameId);
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home takes the same route as back; super still runs and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            goBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Without a super call, goBack replaces default back handling and finishes this activity
        // itself.
        goBack();
    }

    /**
     * Opens the screen named in "from", or the default home class, by reflection, and finishes this
     * activity. An unknown class name just finishes it.
     */
    private void goBack(){

        String screen = "com.dorritro.golden_lib.codapkga8_golden.DataHome_golden";
        if(getIntent().getExtras()!=null){
            if(getIntent().getExtras().containsKey("from")) {
                screen = getIntent().getStringExtra("from");
            }
        }
        try {
            Class<?> back = Class.forName(screen);
            Intent go = new Intent(GameHistory2_golden.this, back);
            // Market key and title go along as type_key and type_name, next to from.
            go.putExtra("type_key", marketKey);
            go.putExtra("type_name", marketTitle);
            go.putExtra("from", screen);
            startActivity(go);

            overridePendingTransition(AnimRes.enter, AnimRes.exit);
            finish();
        } catch (ClassNotFoundException e) {
            finish();
        }
    }

    private void loadGames(final String userId, final String date, String gameId) {
        // The new empty list is bound at once, so rows vanish while the request runs.
        games = new ArrayList<>();
        // The answer is listed only while its list is still the newest; a later load replaced it.
        final List<GameEntry> shown = games;
        adapter = new GameHistoryAdapter(GameHistory2_golden.this, games);
        recyclerView.setAdapter(adapter);
        // Unlike the other history screen, date is always present, so an unfiltered load sends an
        // empty date value; market is always appended.
        String url = "https://app-server.example/api/starline_game.php?type=view&u_id=" + userId + "&date=" + date + "&market=" + marketKey;
        Request<JSONArray> req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray json_array) {
                if (shown != games) return;
                // Server order is kept; an empty array leaves the list empty.
                for (int i = 0; i < json_array.length(); i++) {

                    try {
                        JSONObject json_object = json_array.getJSONObject(i);
                        String gameID = json_object.getString("id");
                        String fromTime = json_object.getString("from_time");
                        String toTime = json_object.getString("to_time");
                        String gameName = json_object.getString("game_name");
                        String subGame = json_object.getString("sub_game");
                        // Session is always empty for these rows, whatever the server sends.
                        String session = "";
                        String numbersView = json_object.getString("digits_view");
                        String points = json_object.getString("points");
                        String pricePerPoint = json_object.getString("point_per_price");
                        String totalAmount = json_object.getString("total_amt");
                        // A total of "null" or "0", or an empty to_time, triggers points times
                        // point_per_price; points "4" and price "10" give "40.0", and any
                        // unparsable field counts as 0.
                        if(totalAmount == null || totalAmount.equalsIgnoreCase("null") || totalAmount.equalsIgnoreCase("0") || toTime.isEmpty()){
                            double p = 0d;
                            try {
                                p = Double.parseDouble(points);
                            } catch (NumberFormatException ignored){}
                            double ppp = 0d;
                            try {
                                ppp = Double.parseDouble(pricePerPoint);
                            } catch (NumberFormatException ignored){}
                            totalAmount = "" + (p*ppp);
                        }
                        // getString returns the text "null" for a JSON null, which becomes "0"
                        // here and for declare.
                        String winAmount = json_object.getString("Winamt");
                        if(winAmount == null || winAmount.equalsIgnoreCase("null")){
                            winAmount = "0";
                        }
                        String declare = json_object.getString("declare");
                        if(declare == null || declare.equalsIgnoreCase("null")){
                            declare = "0";
                        }
                        String won = "0";
                        // The win flag comes from declare alone: "1" gives "1", anything else,
                        // including a replaced null, gives "0".
                        won = declare.equalsIgnoreCase("1") ? "1" : "0";
                        String dateTime = json_object.getString("date_time");

                        GameEntry gameEntry = new GameEntry(gameID, fromTime, toTime, gameName, subGame, session, numbersView, points, pricePerPoint, totalAmount, winAmount, won, dateTime);

                        games.add(gameEntry);

                    } catch (JSONException e) {
                        // A row with a missing or wrongly typed field is skipped, and parsing goes
                        // on.
                        e.printStackTrace();
                    }
                }

                // A fresh adapter over the filled list replaces the empty one bound at the start.
                adapter = new GameHistoryAdapter(GameHistory2_golden.this, games);
                recyclerView.setAdapter(adapter);
                swipeRefresh.setRefreshing(false);

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the spinner stops; the rows stay empty.
                        swipeRefresh.setRefreshing(false);
                    }
                }
        );
        req.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt may wait up to 50000 ms, that is 50 seconds.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing stops after one attempt, sending any timeout or error straight to the
                // error listener.
                throw error;
            }
        });
        // The request is only sent once added to the queue from RApplication_golden.requests.
        RApplication_golden.requests(GameHistory2_golden.this).add(req);
    }

    @SuppressLint("SimpleDateFormat")
    public void showDatePicker(final TextView showDateView){
        // The dialog opens on today's date.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener dateSetListener;
        dateSetListener=new DatePickerDialog.OnDateSetListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String monthOfYear;
                // Months arrive zero-based, so 1 is added; month index 10 and day 9 become "11"
                // and "09", giving year-11-09.
                month = month + 1;
                String dayOfMonth = (day<10?"0":"")+day;
                if (month<10){
                    monthOfYear="0"+month;
                }else {
                    monthOfYear=month+"";
                }
                String selectedDate=year+"-"+monthOfYear+"-"+dayOfMonth;
                // The clear field and filter row are shown so the chosen date is visible and
                // removable.
                TextView clearDateField = findViewById(IdRes.clearDateId);
                clearDateField.setVisibility(View.VISIBLE);
                filterLayout.setVisibility(View.VISIBLE);
                showDateView.setText(selectedDate);
                // The load starts at once, without the network check that start and pull to
                // refresh do.
                loadGames(userId, showDateView.getText().toString().trim(), gameId);
            }
        };
        // THEME_HOLO_DARK is used here.
        DatePickerDialog chooseDateDialog=new DatePickerDialog(GameHistory2_golden.this, AlertDialog.THEME_HOLO_DARK, dateSetListener,mYear,mMonth,mDay);
        chooseDateDialog.show();
    }
}
