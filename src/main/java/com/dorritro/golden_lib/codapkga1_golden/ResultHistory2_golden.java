/*
 * Lists the roulette rounds the server has declared, loaded with Volley when the screen opens and
 * on each pull-to-refresh. loadResults fetches a JSON array, turns each object into a Result and
 * swaps in a new adapter over the new list. ResultAdapter formats the date and the time range
 * while binding. The empty text appears only when a response has no usable rows, and a failed
 * request ends the spinner with a toast.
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
 * Roulette result history: the digits the server has declared, one row per round (date, the
 * round's time and the digit), newest first. Opened from RouletteGame_golden; Back and Up return
 * there.
 */
public class ResultHistory2_golden extends AppCompatActivity {
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    TextView emptyText;
    /**
     * Replaced, not cleared, by each response; the adapter on screen keeps the list it was built
     * with.
     */
    List<Result> results = new ArrayList<>();

    /** One declared round. */
    static class Result {
        /**
         * Holds the server text unchanged; formatting happens in the adapter at bind time.
         */
        final String date, fromTime, toTime, digit;

        Result(String date, String fromTime, String toTime, String digit) {
            this.date = date;
            this.fromTime = fromTime;
            this.toTime = toTime;
            this.digit = digit;
        }
    }

    static class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.Holder> {
        private final List<Result> items;

        ResultAdapter(List<Result> items) {
            this.items = items;
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView date, time, digit;

            Holder(View view) {
                super(view);
                date = view.findViewById(R.id.resultDate);
                time = view.findViewById(R.id.resultTime);
                digit = view.findViewById(R.id.resultDigit);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.roulette_result_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Result result = items.get(position);
            holder.date.setText(formatDate(result.date));
            // Each end is formatted on its own: 21:00:00 and 21:15:00 show as 09:00 PM - 09:15 PM,
            // and an end in another form appears as received.
            holder.time.setText(formatTime(result.fromTime) + " - " + formatTime(result.toTime));
            holder.digit.setText(result.digit);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /** "yyyy-MM-dd" as "dd-MM-yyyy"; any other text is shown as it came. */
    static String formatDate(String date) {
        try {
            // Year-month-day text comes out as day-month-year; text that doesn't parse is returned
            // unchanged.
            return new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** "HH:mm:ss" as "hh:mm a"; any other text is shown as it came. */
    static String formatTime(String time) {
        try {
            // This pattern needs seconds: 21:30:00 gives 09:30 PM, while 21:30 fails to parse and
            // is shown as it came. The marker keeps the case the format writes.
            return new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("HH:mm:ss").parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        setContentView(R.layout.activity_result_history2);
        // The title is fixed; no intent extras are read.
        getSupportActionBar().setTitle("Roulette Result History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emptyText = findViewById(R.id.emptyText);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // An adapter over the empty list lets the list lay out before the first response.
        recyclerView.setAdapter(new ResultAdapter(results));

        swipeRefresh = findViewById(R.id.swipe_to_refresh);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadResults();
            }
        });
        loadResults();
    }

    private void loadResults() {
        // Without a network only the spinner stops; the empty text and any rows already shown are
        // left as they are.
        if (!NetworkUtils.isNetworkAvailable(getBaseContext())) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        swipeRefresh.setRefreshing(true);
        JsonArrayRequest request = new JsonArrayRequest("https://backend.example/api/roulette_result.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        results = new ArrayList<>();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                // date, from_time, to_time and declare are all required. A row
                                // missing any of them throws, is skipped by the catch, and the
                                // other rows are still shown.
                                results.add(new Result(obj.getString("date"), obj.getString("from_time"),
                                        obj.getString("to_time"), obj.getString("declare")));
                            } catch (JSONException e) {
                                // a malformed row is skipped
                                e.printStackTrace();
                            }
                        }
                        recyclerView.setAdapter(new ResultAdapter(results));
                        // Visible only when no row survived; its text comes from the layout.
                        emptyText.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
                // The answer can arrive after the user has left, so no toast is shown on a
                // finishing or destroyed screen.
                if (!isFinishing() && !isDestroyed())
                    Toast.makeText(ResultHistory2_golden.this, "No Data Found.", Toast.LENGTH_SHORT).show();
            }
        });
        RApplication_golden.requests(this).add(request);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Back closes with the animation_enter and animation_leave transitions.
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up takes the same path as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
