/*
 * Shows the notice text from the organisation settings endpoint. onCreate hides the notice view
 * and calls loadNotice. The response handler renders each element's "notice" field as HTML and
 * shows the view, or hides the view when the field is empty or null. Back and Up both close the
 * screen and return to DataHome_golden.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.dorritro.golden.RApplication_golden;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

import com.android.volley.toolbox.JsonArrayRequest;

import util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBorad_golden extends AppCompatActivity {

    /**
     * The view starts hidden in onCreate and becomes visible only when a non-empty notice arrives,
     * so failures and empty settings leave the screen blank.
     */
    TextView noticeView;

    private void loadNotice() {
        JsonArrayRequest orgJsonRequest = new JsonArrayRequest(
                "https://portal.example/api/organisation.php",
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray response) {
                        // Every element writes to the same view, so the last element decides the
                        // final state; an empty notice in a later element hides text shown by an
                        // earlier one.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                // A missing "notice" key throws JSONException, which is logged,
                                // and the view stays as the previous element left it.
                                String notice = obj.getString("notice");
                                if (notice == null || notice.equalsIgnoreCase("null") || notice.isEmpty()) {
                                    noticeView.setVisibility(View.GONE);
                                    continue;
                                }
                                noticeView.setVisibility(View.VISIBLE);
                                // The Html.fromHtml overload that takes flags exists from API 24,
                                // so older devices use the single-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    noticeView.setText(Html.fromHtml(notice, Html.FROM_HTML_MODE_COMPACT));
                                }else{
                                    noticeView.setText(Html.fromHtml(notice));
                                }
                                noticeView.setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored, so the view stays hidden.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );

        // Each attempt may wait 50 seconds, and retry rethrows, so the request ends at its first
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
        orgJsonRequest.setRetryPolicy(policy);
        RApplication_golden.requests(NoticeBorad_golden.this).add(orgJsonRequest);
    }

    @Override
    public void onBackPressed() {
        // Finishing before starting DataHome_golden keeps this screen off the back stack.
        finish();
        Intent p = new Intent(getBaseContext(), DataHome_golden.class);
        startActivity(p);
        overridePendingTransition(AnimRes.slideIn, AnimRes.slideOut);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        setContentView(LayoutRes.noticeBoardLayout);

        noticeView = findViewById(IdRes.noticeView);
        noticeView.setVisibility(View.GONE);
        loadNotice();
    }

//*********** Menu Start ***************
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up behaves like the back key, and every item then falls through to super.
        if(item.getItemId()==android.R.id.home){
            finish();
//*********** Back to Dashboard *************
            Intent i = new Intent(getBaseContext(), DataHome_golden.class);
            startActivity(i);
            overridePendingTransition(AnimRes.slideIn, AnimRes.slideOut);
        }
        return super.onOptionsItemSelected(item);
    }
//********** Menu End *****************************
}
