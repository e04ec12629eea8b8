/*
 * Shows a list of notifications fetched from the server as a JSON array. onCreate sets up a
 * vertical RecyclerView and calls loadNotifications. That method shows a progress bar and queues a
 * Volley request on the shared queue from RApplication_golden.requests. The response callback
 * turns each array element into a NotificationItem, then builds a new NotificationAdapter over the
 * list. Both the back button and the action-bar up arrow close this screen and start
 * DataHome_golden directly, with the back animation.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.dorritro.golden.RApplication_golden;

import resources.AnimRes;
import resources.IdRes;
import resources.LayoutRes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.JsonArrayRequest;

import util.AppConfig;

import notifications.NotificationAdapter;
import notifications.NotificationItem;

/**
 * Implements NotificationAdapter.ItemListener so the activity can pass itself to the adapter as
 * the listener for item events.
 */
public class Notification_golden extends AppCompatActivity implements NotificationAdapter.ItemListener{

    RecyclerView recyclerView;
    NotificationAdapter adapter;
    /**
     * Replaced with a fresh list at the start of every load. The Volley response callback fills it
     * on the main thread before the adapter is built over it.
     */
    List<NotificationItem> notifications;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        setContentView(LayoutRes.activity_notification_golden);
        getSupportActionBar().setTitle("Notification");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        RelativeLayout layout =  findViewById(IdRes.rl1);
        progressBar = findViewById(IdRes.pbar);
        progressBar.setVisibility(View.GONE);

        recyclerView = findViewById(IdRes.nRecycler);
        // Vertical and not reversed, so element 0 of the server array appears at the top.
        LinearLayoutManager manager = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Nothing is cached, so every creation of this activity fetches the list again.
        loadNotifications();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){

            // Finishing first and then starting DataHome_golden means up always lands on that
            // screen, not on whatever screen opened this one.
            finish();
            Intent i = new Intent(getBaseContext(), DataHome_golden.class);
            startActivity(i);
            overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
        }
        // Still delegates to the superclass for every item, including home, and returns its
        // result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(getBaseContext(), DataHome_golden.class);
        startActivity(i);
        overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
    }

    private void loadNotifications(){
        // The progress bar stays visible and the list stays hidden until one of the two Volley
        // callbacks runs.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        notifications = new ArrayList<>();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                "https://games-portal.example/api/notifications.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        // Each element is parsed in its own try block, so one malformed element is
                        // skipped while the rest still load.
                        for (int x = 0; x<response.length(); x++){
                            try{

                                JSONObject object = response.getJSONObject(x);
                                // getString throws JSONException when any of the six keys is
                                // missing, so an element lacking one of them never reaches the
                                // list.
                                NotificationItem item = new NotificationItem();
                                item.setId(object.getString("id"));
                                item.setTitle(object.getString("title"));
                                item.setContent(object.getString("content"));
                                item.setImage(object.getString("image"));
                                item.setTime(object.getString("not_time"));
                                item.setDate(object.getString("not_date"));

                                notifications.add(item);

                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A new adapter is created for every successful load. The activity is
                        // passed both as the context and as the ItemListener, along with the
                        // RecyclerView itself.
                        adapter = new NotificationAdapter(Notification_golden.this, notifications, Notification_golden.this, recyclerView);
                        recyclerView.setAdapter(adapter);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // On failure both the spinner and the list are hidden and no message is
                        // shown, so the screen stays empty.
                        recyclerView.setVisibility(View.GONE);
                    }
                }
        );

        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing the error ends the request after its first failure, so Volley calls
                // the error listener without another attempt.
                throw error;
            }
        });

        // The request runs asynchronously. The callbacks above fire later, after onCreate has
        // returned.
        RApplication_golden.requests(Notification_golden.this).add(jsonArrayRequest);
    }

}
