/*
 * Shows one market's declared results as a list loaded from the server with Volley. onCreate reads
 * the market key and title from the launching intent, sets up the list with an empty adapter and
 * calls loadResults, which a pull-to-refresh also calls; each response replaces the whole list.
 * The title, the request address and the mapping of each row go through screenTitle, resultsUrl
 * and result, which a subclass overrides to show another game's history through the same screen
 * and loading path. Dates and times from the server are reformatted for display, and text in any
 * other form is shown unchanged.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dorritro.golden.RApplication_golden;

import com.dorritro.golden_lib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AppConfig;
import util.NetworkUtils;

/**
 * Starline result history of one market (the type_key and type_name extras): one row per declared
 * game (date, game time, "pana-digit"), newest first. Opened from StarlineGame_golden; Back and Up
 * return there.
 */
public class ResultHistory1_golden extends AppCompatActivity {
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    TextView emptyText;
    String marketKey = "";
    String marketTitle = "";
    /**
     * Filled only by loadResults. The adapter keeps the list it was given, so each response
     * installs a new list together with a new adapter instead of changing this one in place.
     */
    List<Result> results = new ArrayList<>();

    /** One declared game: its date, time (or name) and result. */
    static class Result {
        final String date, time, result;

        Result(String date, String time, String result) {
            this.date = date;
            this.time = time;
            this.result = result;
        }
    }

    /**
     * Binds each Result to a games_result_row view. The date is reformatted here at bind time,
     * while the time and result arrive already in display form from result().
     */
    static class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.Holder> {
        private final List<Result> items;

        ResultAdapter(List<Result> items) {
            this.items = items;
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView date, time, result;

            Holder(View view) {
                super(view);
                date = view.findViewById(R.id.resultRowDate);
                time = view.findViewById(R.id.resultRowTitle);
                result = view.findViewById(R.id.resultRowResult);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.games_result_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Result result = items.get(position);
            holder.date.setText(formatDate(result.date));
            holder.time.setText(result.time);
            holder.result.setText(result.result);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /** "yyyy-MM-dd" as "dd-MM-yyyy"; any other text is shown as it came. */
    static String formatDate(String date) {
        try {
            // parse reads the server text as year-month-day and format writes it back as
            // day-month-year; text that doesn't parse is returned unchanged, so an oddly formed
            // date still shows.
            return new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** "HH:mm" or "HH:mm:ss" as "hh:mm a"; any other text is shown as it came. */
    static String formatTime(String time) {
        try {
            // The 24-hour pattern is parsed from the start of the text and any rest is ignored, so
            // both 21:30 and 21:30:00 give 09:30 PM. Upper-casing makes the AM/PM marker capital.
            return new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("HH:mm").parse(time)).toUpperCase();
        } catch (ParseException e) {
            return time;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        setContentView(R.layout.activity_result_history1);
        if (getIntent().getExtras() != null) {
            marketKey = getIntent().getStringExtra("type_key");
            marketTitle = getIntent().getStringExtra("type_name");
        }
        // A missing type_key becomes an empty key. A missing or empty type_name becomes Starline,
        // so screenTitle gives "Starline Result History".
        if (marketKey == null) marketKey = "";
        if (marketTitle == null || marketTitle.isEmpty()) marketTitle = "Starline";
        // screenTitle is called through any override, so a subclass's title appears here without
        // its own onCreate.
        getSupportActionBar().setTitle(screenTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyText = findViewById(R.id.emptyText);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // An adapter over the still-empty list lets the RecyclerView lay out before the first
        // response arrives.
        recyclerView.setAdapter(new ResultAdapter(results));

        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadResults();
            }
        });
        // The first load runs at once; later loads come only from a pull.
        loadResults();
    }

    /**
     * Without a network it stops the spinner and shows the no-internet text, and any rows already
     * shown stay. Otherwise it queues one request whose answer replaces the list, or whose failure
     * ends the spinner with a toast.
     */
    private void loadResults() {
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            swipeRefresh.setRefreshing(false);
            emptyText.setText(R.string.games_no_internet);
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        // The spinner is turned on here because the first load doesn't come from a pull gesture.
        swipeRefresh.setRefreshing(true);
        JsonArrayRequest request = new JsonArrayRequest(resultsUrl(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        results = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                // result() throws JSONException when a field it reads is missing,
                                // so such a row is dropped by the catch below and the other rows
                                // are still shown.
                                results.add(result(obj));
                            } catch (JSONException e) {
                                // a malformed row is skipped
                                e.printStackTrace();
                            }
                        }
                        recyclerView.setAdapter(new ResultAdapter(results));
                        // The no-results text is set again because an earlier offline attempt may
                        // have left the no-internet text. It becomes visible only when no row
                        // survived.
                        emptyText.setText(R.string.games_no_results);
                        emptyText.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
                // The toast is skipped once the screen is finishing or destroyed, because the
                // answer can arrive after the user has left.
                if (!isFinishing() && !isDestroyed())
                    Toast.makeText(ResultHistory1_golden.this, "No Data Found.", Toast.LENGTH_SHORT).show();
            }
        });
        RApplication_golden.requests(this).add(request);
    }

    /**
     * Hook for the action bar title: the market title followed by " Result History".
     */
    String screenTitle() {
        return marketTitle + " Result History";
    }

    /**
     * Hook for the list address. The market key is appended as the market query value, and an
     * empty key is sent as an empty value.
     */
    String resultsUrl() {
        return "https://app-server.example/api/starline_result.php?market=" + marketKey;
    }

    /** A row of the server's list as it is shown. */
    Result result(JSONObject obj) throws JSONException {
        // name1 goes through formatTime, so 21:30 shows as 09:30 PM, and pana and digit are joined
        // with a hyphen: open_pana 123 and open_digit 6 show as 123-6.
        return new Result(obj.getString("result_date"), formatTime(obj.getString("name1")),
                obj.getString("open_pana") + "-" + obj.getString("open_digit"));
    }

    @Override
    public void onBackPressed() {
        finish();
        // The transition is set right after finish, so leaving uses back_enter and back_exit.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the action bar takes the same path as Back, animation included.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
