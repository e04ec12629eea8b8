/*
 * Shows a user's wallet balance and a paged list of wallet history entries fetched over HTTP with
 * Volley. onCreate reads the history kind from the "type" extra and the user id from shared
 * preferences, then calls loadBalance to post for the balance. The balance success callback starts
 * loadHistory, which replaces the list with the first page and installs a load-more listener. That
 * listener advances the shared page counter and calls loadHistoryPage, whose results appendEntries
 * adds to the same entries list the adapter displays. The pageLoading field stops page fetches
 * from overlapping, and back or up navigation opens the activity class named in the "from" extra.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.dorritro.golden.RApplication_golden;

import androidx.appcompat.app.AppCompatActivity;

import j2.IdRes;
import j2.Strings;
import j2.AnimRes;
import j2.LayoutRes;

import com.android.volley.toolbox.JsonArrayRequest;

import util.AppConfig;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import m2.TransactionItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WHistory_golden extends AppCompatActivity {


    private RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    private TransactionAdapter adapter;

    /**
     * Backing list shared with the adapter: loadHistory clears and refills it, appendEntries adds
     * to it, and the load-more step briefly puts a null at its end.
     */
    List<TransactionItem> entries;
    ProgressDialog progressDialog;

    String availAmount = "";
    TextView balanceLabel, balanceValue;
    RelativeLayout balanceLayout;
    /**
     * Empty means no page fetch is pending, and any other text blocks onLoadMore. It is set before
     * a page is requested and cleared in loadHistoryPage's success listener.
     */
    String pageLoading = "";
    /**
     * Last page number requested. It starts at 1 for the first load and is raised by one before
     * each further page fetch.
     */
    int page = 1;
    /**
     * type selects both the history URL query and the action bar title, and is compared ignoring
     * case against transaction, bid, request and win.
     */
    String userId = "", type = "";

    /**
     * Loads the "from" extra as a fully qualified class name by reflection and starts that
     * activity with the custom animations. With no such extra a fixed home activity is used, and a
     * name that cannot be loaded finishes this activity instead.
     */
    private void openSourceActivity() {
        String source;
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")) {
            source = getIntent().getStringExtra("from");
        } else {
            source = "com.dorritro.golden_lib.codapkga8_golden.DataHome_golden";
        }
        try {
            Class<?> activityClass = Class.forName(source);
            startActivity(new Intent(this, activityClass));
            overridePendingTransition(AnimRes.enter_anim, AnimRes.exit_anim);
        } catch (ClassNotFoundException ex) {
            finish();
        }
    }

    /**
     * Fetches the wallet balance first. The history list is requested once the balance call has
     * answered, so no history is shown before that; an answer without a usable balance still
     * lists it.
     */
    private void loadBalance(final String uid) {
        progressDialog = ProgressDialog.show(WHistory_golden.this, getString(Strings.loading_title), getString(Strings.loading_message), false, false);

        String url = "https://lottery-api.example/api/check_avail_amount.php";
        StringRequest balanceRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // If avail_amount is absent or not a number, the balance row stays
                            // hidden.
                            if (jsonObject.has("avail_amount")) {
                                availAmount = jsonObject.getString("avail_amount").trim();
                                balanceLabel.setText("Balance : ");
                                // Example: an avail_amount of " 1234.56 " is trimmed, parsed to
                                // 1234.56 and shown as 1234.6 by formatBalance.
                                balanceValue.setText("" + formatBalance(Double.valueOf(availAmount)));
                                balanceLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Dismissing before loadHistory matters because that call shows a new
                        // dialog and overwrites the progressDialog field, which would leave this
                        // one unreachable.
                        progressDialog.dismiss();
                        // Uses the userId field rather than uid; onCreate passes that same field
                        // in, so the two match.
                        loadHistory(userId, page);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error only the dialog is closed, so no history request is
                        // made.
                        progressDialog.dismiss();
                    }
                }) {

            //here I want to post data to sever
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "wallet");
                params.put("user_id", uid);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return AppConfig.headers();
            }

        };

        // Volley consults retry() after a failure, and rethrowing the error ends the request
        // there. Each request therefore gets a single attempt, bounded by the 5000000 ms timeout.
        balanceRequest.setRetryPolicy(new RetryPolicy() {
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
        RApplication_golden.requests(getBaseContext()).add(balanceRequest);
    }

    /**
     * Loads the given page for the current type, replacing the list content and binding a fresh
     * adapter each time. The page parameter shadows the field, so the listener below reaches the
     * field through WHistory_golden.this.
     */
    private void loadHistory(String uid, int page) {
        progressDialog = ProgressDialog.show(WHistory_golden.this, getString(Strings.loading_title), getString(Strings.loading_message), false, false);
        String url = "";

        // The four types differ only in the lottery, log_by and t_type (dr or cr) query flags; any
        // other type leaves url empty.
        if (type.equalsIgnoreCase("transaction")) {
            url = "https://lottery-api.example/api/wallet_history.php?f_uid=" + uid + "&lottery=no&page=" + page;
        } else if (type.equalsIgnoreCase("bid")) {
            url = "https://lottery-api.example/api/wallet_history.php?f_uid=" + uid + "&log_by=customer&lottery=yes&t_type=dr&page=" + page;
        } else if (type.equalsIgnoreCase("request")) {
            url = "https://lottery-api.example/api/wallet_history.php?f_uid=" + uid + "&log_by=customer&lottery=no&t_type=dr&page=" + page;
        } else if (type.equalsIgnoreCase("win")) {
            url = "https://lottery-api.example/api/wallet_history.php?f_uid=" + uid + "&lottery=yes&t_type=cr&page=" + page;
        }


        JsonArrayRequest historyRequest = new JsonArrayRequest(
                url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Clearing first makes this a full reload rather than an append, so
                        // repeated calls do not duplicate rows.
                        entries.clear();

                        for (int i = 0; i < response.length(); i++) {
                            TransactionItem entry = new TransactionItem();

                            // A record missing any required key throws on getString and is
                            // skipped; only req_receipt is optional.
                            try {
                                JSONObject object = response.getJSONObject(i);

                                entry.setId(object.getString("id"));
                                entry.setTransId(object.getString("trans_id"));
                                entry.setType(object.getString("type"));
                                entry.setTitle(object.getString("title"));
                                entry.setSubject(object.getString("subject"));
                                entry.setDescription(object.getString("description"));
                                entry.setTType(object.getString("t_type"));
                                entry.setAmount(object.getString("amount"));
                                entry.setDate(object.getString("date"));
                                entry.setStatus(object.getString("status"));
                                if (object.has("req_receipt")) {
                                    entry.setReqReceipt(object.getString("req_receipt"));
                                }

                                entries.add(entry);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A new adapter is bound on every full load. appendEntries later notifies
                        // this same instance, so it must exist before any page fetch.
                        adapter = new TransactionAdapter(WHistory_golden.this, recyclerView, entries);

                        recyclerView.setAdapter(adapter);
                        progressDialog.dismiss();
                        adapter.setOnLoadMoreListener(new TransactionAdapter.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Paging starts only once at least 20 entries are held and no
                                // fetch is pending. For example, a first page of 12 never triggers
                                // another request.
                                if (entries.size() > 19 && pageLoading.equals("")) {
                                    pageLoading = "Already Call";
                                    // A null item is appended as a placeholder at the end of the
                                    // list and its insertion is announced to the adapter.
                                    entries.add(null);
                                    adapter.notifyItemInserted(entries.size() - 1);
                                    //Load more data for reyclerview
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //Remove loading item
                                            entries.remove(entries.size() - 1);
                                            // After the remove, the size equals the placeholder's
                                            // old index. With 20 entries the null sat at index 20,
                                            // the size drops from 21 to 20, and position 20 is
                                            // reported removed.
                                            adapter.notifyItemRemoved(entries.size());
                                            //Load data
                                            WHistory_golden.this.page = WHistory_golden.this.page + 1;
                                            // The field is advanced before fetching, so after two
                                            // load-more rounds it holds 3 and page 3 is requested.
                                            loadHistoryPage(userId, WHistory_golden.this.page);
                                        }
                                    }, 3000);
                                }
                            }
                        });
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only the dialog closes on failure; the list is left as it was.
                        progressDialog.dismiss();

                    }
                });

        historyRequest.setRetryPolicy(new RetryPolicy() {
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
        RApplication_golden.requests(this).add(historyRequest);
    }


    /**
     * Fetches a later page using the same URL rules as loadHistory, but shows no dialog, keeps the
     * existing adapter and hands the results to appendEntries.
     */
    private void loadHistoryPage(String uid, int page) {
        String url = "";

        if (type.equalsIgnoreCase("transaction")) {
            url = "https://lottery-api.example/api/wallet_history.php?f_uid=" + uid + "&lottery=no&page=" + page;
        } else if (type.equalsIgnoreCase("bid")) {
            url = "https://lottery-api.example/api/wallet_history.php?f_uid=" + uid + "&log_by=customer&lottery=yes&t_type=dr&page=" + page;
        } else if (type.equalsIgnoreCase("request")) {
            url = "https://lottery-api.example/api/wallet_history.php?f_uid=" + uid + "&log_by=customer&lottery=no&t_type=dr&page=" + page;
        } else if (type.equalsIgnoreCase("win")) {
            url = "https://lottery-api.example/api/wallet_history.php?f_uid=" + uid + "&lottery=yes&t_type=cr&page=" + page;
        }
        JsonArrayRequest pageRequest = new JsonArrayRequest(
                url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Clearing the flag lets onLoadMore fire again; the error listener below
                        // does not touch it.
                        pageLoading = "";
                        appendEntries(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed page fetch is reported with a toast only.
                        Toast.makeText(getApplicationContext(),
                                getString(Strings.load_error), Toast.LENGTH_SHORT).show();
                    }
                });

        pageRequest.setRetryPolicy(new RetryPolicy() {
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
        RApplication_golden.requests(this).add(pageRequest);
    }

    /**
     * Formats with US symbols so the decimal separator is a dot in any device locale. The pattern
     * ##0.0 gives exactly one decimal and no grouping, so 1234.56 becomes 1234.6 and 5 becomes
     * 5.0.
     */
    public String formatBalance(double tBalance) {
        try {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
            String pattern = "##0.0";
            DecimalFormat decimalFormat = new DecimalFormat(pattern, otherSymbols);
            return decimalFormat.format(tBalance);
        } catch (NumberFormatException e) {
            return tBalance + "";
        }
    }


    /**
     * Parses the same record fields as loadHistory but adds to entries without clearing them, then
     * refreshes the whole adapter and calls its resetLoading. The adapter must already have been
     * set by loadHistory, because it is dereferenced here.
     */
    public void appendEntries(JSONArray jsonArray) {

        for (int i = 0; i < jsonArray.length(); i++) {
            TransactionItem entry = new TransactionItem();

            try {
                JSONObject object = jsonArray.getJSONObject(i);

                entry.setId(object.getString("id"));
                entry.setTransId(object.getString("trans_id"));
                entry.setType(object.getString("type"));
                entry.setTitle(object.getString("title"));
                entry.setSubject(object.getString("subject"));
                entry.setDescription(object.getString("description"));
                entry.setTType(object.getString("t_type"));
                entry.setAmount(object.getString("amount"));
                entry.setDate(object.getString("date"));
                entry.setStatus(object.getString("status"));
                if (object.has("req_receipt")) {
                    entry.setReqReceipt(object.getString("req_receipt"));
                }

                entries.add(entry);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        adapter.notifyDataSetChanged();
        adapter.resetLoading();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop this activity; it starts the source activity instead, just as
        // the up button does.
        openSourceActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(LayoutRes.activity_wallet_history);

        getSupportActionBar().setTitle("Transaction History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // With no type extra, the screen defaults to transaction history.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("type")) {
            type = getIntent().getStringExtra("type");
        } else {
            type = "transaction";
        }

        if (type.equalsIgnoreCase("transaction")) {
            getSupportActionBar().setTitle("Transaction History");
        } else if (type.equalsIgnoreCase("bid")) {
            getSupportActionBar().setTitle("Bid History");
        } else if (type.equalsIgnoreCase("request")) {
            getSupportActionBar().setTitle("Withdraw History");
        } else if (type.equalsIgnoreCase("win")) {
            getSupportActionBar().setTitle("Winning History");
        }

        // The user id comes from the teraSession preferences. When it is absent, the empty string
        // is still sent to the server.
        SharedPreferences loginpreferences = getSharedPreferences("teraSession", MODE_PRIVATE);

        userId = loginpreferences.getString("uId", "");
        balanceLayout = (RelativeLayout) findViewById(IdRes.balance_layout);
        balanceLabel = (TextView) findViewById(IdRes.balance_label);
        balanceValue = (TextView) findViewById(IdRes.balance_value);

        TextView tVEmpty = (TextView) findViewById(IdRes.empty_text);

        recyclerView = (RecyclerView) findViewById(IdRes.history_list);
        layoutManager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // entries must exist before loadBalance runs, because that call's callback chain fills it.
        entries = new ArrayList<>();

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("type")) {
            type = getIntent().getStringExtra("type");
        }
        // Only the balance call starts here; the history load follows from its success callback.
        loadBalance(userId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item returns true, so none reaches the superclass handler, and only home has an
        // action.
        if (id == android.R.id.home) {

            openSourceActivity();


        }
        return true;
    }
}
