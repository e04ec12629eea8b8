/*
 * Shows the user's wallet: a round avatar with their initials, the balance fetched from the
 * server, and cards that open the withdraw, add-money and history screens. The withdraw screen
 * opens only inside the daily window stored in orgDetails, measured against the device's current
 * time; outside it, a toast names the window in 12-hour form. Each history card opens the same
 * history screen with a different type extra, and each card passes this class as the "from" extra.
 * Back and the up arrow go to DataHome_golden.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.dorritro.golden.RApplication_golden;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

import util.AppConfig;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Wallet_golden extends AppCompatActivity {
    String userId;
    String fullName;
    TextView balanceView;
    ImageView avatarView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppConfig.init(getApplicationContext());
        setContentView(LayoutRes.walletLayout);
        getSupportActionBar().setTitle("My Wallet");
        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        this.userId = sharedPreferences.getString("uId", "");
        // fullName feeds the avatar, and an empty name gives an avatar with no letters.
        this.fullName = sharedPreferences.getString("uFullName", "");
        sharedPreferences.getString("uUserName", "");
        sharedPreferences.getString("uMobile", "");
        sharedPreferences.getString("uEmail", "");
        sharedPreferences.getString("uRCode", "");
        sharedPreferences.getString("uProfile", "");
        this.avatarView = (ImageView) findViewById(IdRes.avatarImage);
        // The initials come from the upper-cased full name, so "ab cd" shows "AC", drawn in a 60
        // by 60 round shape with a fixed color.
        TextDrawable avatarRound = TextDrawable.builder()
                .beginConfig()
                .width(60)
                .height(60)
                .fontSize(16)
                .endConfig()
                .buildRound(this.fullName.isEmpty() ? "" : initials(this.fullName.toUpperCase()), Color.parseColor("#b07f29"));
        this.avatarView.setImageDrawable(avatarRound);
        this.balanceView = (TextView) findViewById(IdRes.balanceText);
        final CardView withdrawCard = findViewById(IdRes.withdrawCard);
        final CardView addMoneyCard = findViewById(IdRes.addMoneyCard);
        CardView bidHistoryCard = findViewById(IdRes.bidHistoryCard);
        CardView winHistoryCard = findViewById(IdRes.winHistoryCard);
        CardView transactionHistoryCard = findViewById(IdRes.transactionHistoryCard);
        CardView requestHistoryCard = findViewById(IdRes.requestHistoryCard);
        withdrawCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // wotime and wctime must be in HH:mm:ss form. Each is joined to today's date and
                // compared with the current time, strictly on both ends. With 10:00:00 and
                // 18:00:00, a tap at 12:30 opens the withdraw screen, but a tap at exactly
                // 10:00:00 does not. An empty or malformed time makes parse throw, so the tap only
                // logs.
                SharedPreferences orgDetails = Wallet_golden.this.getSharedPreferences("orgDetails", MODE_PRIVATE);
                String openTime = orgDetails.getString("wotime", "");
                String closeTime = orgDetails.getString("wctime", "");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date openDate = simpleDateFormat.parse(Wallet_golden.this.today() + " " + openTime);
                    Date closeDate = simpleDateFormat.parse(Wallet_golden.this.today() + " " + closeTime);
                    Date nowDate = simpleDateFormat.parse(Wallet_golden.this.now());
                    if (openDate.before(nowDate) && closeDate.after(nowDate)) {
                        Intent intent = new Intent(Wallet_golden.this, WMoney_golden.class);
                        intent.putExtra("from", "com.dorritro.golden_lib.codapkga1_golden.Wallet_golden");
                        Wallet_golden.this.startActivity(intent);
                        return;
                    }
                    Toast.makeText(Wallet_golden.this, "You can withdraw between " + Wallet_golden.this.convertTo12Hour(openTime) + " to " + Wallet_golden.this.convertTo12Hour(closeTime), Toast.LENGTH_SHORT).show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        addMoneyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the history cards, no type extra is passed here.
                Intent intent = new Intent(Wallet_golden.this, AMoney_golden.class);
                intent.putExtra("from", "com.dorritro.golden_lib.codapkga1_golden.Wallet_golden");
                Wallet_golden.this.startActivity(intent);
                Wallet_golden.this.overridePendingTransition(AnimRes.noAnim, AnimRes.noAnim);
            }
        });
        bidHistoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four history cards open WHistory_golden and differ only in the type extra:
                // bid, win, transaction or request.
                Intent intent = new Intent(Wallet_golden.this, WHistory_golden.class);
                intent.putExtra("type", "bid");
                intent.putExtra("from", "com.dorritro.golden_lib.codapkga1_golden.Wallet_golden");
                Wallet_golden.this.startActivity(intent);
                Wallet_golden.this.overridePendingTransition(AnimRes.noAnim, AnimRes.noAnim);
            }
        });
        winHistoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Wallet_golden.this, WHistory_golden.class);
                intent.putExtra("type", "win");
                intent.putExtra("from", "com.dorritro.golden_lib.codapkga1_golden.Wallet_golden");
                Wallet_golden.this.startActivity(intent);
                Wallet_golden.this.overridePendingTransition(AnimRes.noAnim, AnimRes.noAnim);
            }
        });
        transactionHistoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Wallet_golden.this, WHistory_golden.class);
                intent.putExtra("type", "transaction");
                intent.putExtra("from", "com.dorritro.golden_lib.codapkga1_golden.Wallet_golden");
                Wallet_golden.this.startActivity(intent);
                Wallet_golden.this.overridePendingTransition(AnimRes.noAnim, AnimRes.noAnim);
            }
        });
        requestHistoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Wallet_golden.this, WHistory_golden.class);
                intent.putExtra("type", "request");
                intent.putExtra("from", "com.dorritro.golden_lib.codapkga1_golden.Wallet_golden");
                Wallet_golden.this.startActivity(intent);
                Wallet_golden.this.overridePendingTransition(AnimRes.noAnim, AnimRes.noAnim);
            }
        });
        loadBalance(this.userId);
    }

    /**
     * Requests the same balance endpoint as the withdraw screen and shows the result with a rupee
     * sign. Errors and responses without avail_amount leave the text unchanged.
     */
    private void loadBalance(final String uid) {
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://api-host.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jSONObject = new JSONObject(response);
                    if (jSONObject.has("avail_amount")) {
                        // longValue drops the fraction before grouping, so "1234567.89" shows as
                        // the rupee sign followed by 1,234,567.
                        Wallet_golden.this.balanceView.setText("\u20b9" + Wallet_golden.formatAmount(Double.valueOf(jSONObject.getString("avail_amount").trim())));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap hashMap = new HashMap();
                hashMap.put("type", "wallet");
                hashMap.put("user_id", uid);
                return hashMap;
            }

            @Override
            public Map<String, String> getHeaders() {
                return AppConfig.headers();
            }
        };
        // retry rethrows the error, so the request is tried once, with the returned timeout in
        // milliseconds.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }
        });
        RApplication_golden.requests(getBaseContext()).add(stringRequest);
    }

    /**
     * today and now use the device's default time zone and produce the same pattern that the
     * withdraw check parses.
     */
    private String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow opens DataHome_golden as a new activity, and the item is then still passed
        // to the default handling.
        if (menuItem.getItemId() == android.R.id.home) {
            startActivity(new Intent(getBaseContext(), DataHome_golden.class));
            overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Takes the first character of each space-separated word after removing dots and commas, so
     * "A. B, CDE" becomes "ABC". Null or empty input, or input made only of dots and commas, gives
     * an empty string.
     */
    public static String initials(String name) {
        String cleaned;
        if (name == null || name.isEmpty() || (cleaned = name.replaceAll("[.,]", "")) == null || cleaned.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String part : cleaned.split(" ")) {
            // Repeated or leading spaces yield empty parts
            if (!part.isEmpty()) {
                sb.append(part.charAt(0));
            }
        }
        return sb.toString();
    }

    /**
     * Reads a 24-hour HH:mm:ss time and writes it with hours, minutes and the default locale's
     * AM/PM marker, so "18:00:00" becomes "06:00 PM" in an English locale. A parse failure is
     * logged and returns null.
     */
    public String convertTo12Hour(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("hh:mm a");
        try {
            return simpleDateFormat2.format(simpleDateFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * DecimalFormat uses the grouping interval nearest the end, so this pattern groups by three,
     * using the default locale's separator. The value is truncated first, so 1234.9 becomes
     * "1,234" in an English locale.
     */
    public static String formatAmount(Number number) {
        return new DecimalFormat("#,##,###").format(number.longValue());
    }

    /**
     * Back opens DataHome_golden rather than finishing this screen.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), DataHome_golden.class));
        overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
    }
}
