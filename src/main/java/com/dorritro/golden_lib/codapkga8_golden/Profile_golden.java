/*
 * Shows the signed-in user's profile, read from the "teraSession" shared preferences, and lets the
 * user change the password, toggle push-notification subscription, and open the bid-history and
 * Kyc screens. onCreate reads the session strings, fills the views, wires every listener, draws an
 * initials avatar, and finally calls loadWallet to fetch the balance. changePassword, loadWallet
 * and updateNotify follow the same Volley pattern. Each is a form-encoded POST with headers from
 * AppConfig.headers(), params from getParams, and a retry policy that rethrows on the first
 * failure, and each is added to the queue from RApplication_golden.requests. The "uNotify"
 * preference is shared between the switch listener, which writes it, and the startup code, which
 * reads it.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.dorritro.golden_lib.codapkga1_golden.GameHistory1_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory2_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory3_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameHistory4_golden;
import com.dorritro.golden_lib.codapkga1_golden.Kyc;
import com.google.firebase.messaging.FirebaseMessaging;
import com.suke.widget.SwitchButton;

import resources.AnimRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.Strings;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.JsonParser;

import util.AppConfig;

public class Profile_golden extends AppCompatActivity {

    TextView walletView, nameView, mobileView, emailView, userNameView;
    ImageView avatarView;
    EditText newPasswordField, confirmPasswordField;

    /**
     * Filled from the session in onCreate. Any value that is the literal text "null" in any case
     * is then replaced by an empty string.
     */
    String userId, fullName, userName, mobile, email, dob, facebook, address, notifyFlag;
    SwitchButton notifySwitch;

    TextView changeButton;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        setContentView(LayoutRes.activity_profile_golden);

        // Every session value defaults to an empty string, except "uNotify", which defaults to
        // "0".
        SharedPreferences preferences = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId = preferences.getString("uId", "");
        fullName = preferences.getString("uFullName", "");
        userName = preferences.getString("uUserName", "");
        mobile = preferences.getString("uMobile", "");
        email = preferences.getString("uEmail", "");
        preferences.getString("uProfile", "");
        dob = preferences.getString("uDob", "");
        facebook = preferences.getString("uFacebook", "");
        address = preferences.getString("uAddress", "");
        // The "0" default means a user with no stored flag starts with the switch off and
        // unsubscribed from the topic.
        notifyFlag = preferences.getString("uNotify", "0");

        notifySwitch = findViewById(IdRes.r1);

        // The listener writes the new flag to preferences first. It then changes the Firebase
        // topic subscription and reports the flag to the server, whose reply is ignored.
        notifySwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                preferences.edit().putString("uNotify", isChecked ? "1" : "0").apply();
                if (isChecked){
                    FirebaseMessaging.getInstance().subscribeToTopic("goldenadda");
                    updateNotify(userId, "1");
                }else{
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("goldenadda");
                    updateNotify(userId, "0");
                }
            }
        });

        // Re-applies the stored flag to the topic subscription each time the screen opens, so the
        // device's subscription matches the preference.
        if (notifyFlag.equalsIgnoreCase("1")){
            FirebaseMessaging.getInstance().subscribeToTopic("goldenadda");
            notifySwitch.setChecked(true);
        }else{
            FirebaseMessaging.getInstance().unsubscribeFromTopic("goldenadda");
            notifySwitch.setChecked(false);
        }

        // The session can hold the literal text "null" for a missing field. These checks turn it
        // into a blank so it is never displayed.
        if (fullName.equalsIgnoreCase("null"))
            fullName = "";
        if (userName.equalsIgnoreCase("null"))
            userName = "";
        if (mobile.equalsIgnoreCase("null"))
            mobile = "";
        if (email.equalsIgnoreCase("null"))
            email = "";
        if (dob.equalsIgnoreCase("null"))
            dob = "";
        if (facebook.equalsIgnoreCase("null"))
            facebook = "";
        if (address.equalsIgnoreCase("null"))
            address = "";

        // Concatenating with "" gives the title a String even when fullName is empty, which
        // produces a blank title.
        getSupportActionBar().setTitle(""+fullName);

        walletView = findViewById(IdRes.rPoint);
        avatarView = findViewById(IdRes.idImgProfile);
        nameView = findViewById(IdRes.name_tv);
        mobileView = findViewById(IdRes.namet_tv);
        emailView = findViewById(IdRes.email_tv);
        userNameView = findViewById(IdRes.number_tv);
        nameView.setText(fullName);
        mobileView.setText(mobile);
        emailView.setText(email);
        userNameView.setText(userName);

        changeButton = findViewById(IdRes.btnPasschange);
        progressBar = findViewById(IdRes.pbarPass);

        newPasswordField = findViewById(IdRes.etOp);
        newPasswordField.setEnabled(false);
        confirmPasswordField = findViewById(IdRes.etCp);
        confirmPasswordField.setEnabled(false);

        // Stays empty when there is no name, so the avatar is drawn with no letters.
        String text = "";
        if (!fullName.isEmpty()) {
            fullName = fullName.trim();
        }


        // Checks run in a fixed order: empty new password, then empty confirmation, then mismatch.
        // Each failure hides the keyboard, shows a toast and focuses the field at fault. Only an
        // exact, case-sensitive match with no trimming reaches changePassword.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPassword = newPasswordField.getText().toString();
                String confirmPassword = confirmPasswordField.getText().toString();

                if(newPassword.equals("")){
                    hideKeyboard();
                    Toast.makeText(Profile_golden.this, getString(Strings.enterNewPassword), Toast.LENGTH_SHORT).show();
                    newPasswordField.setCursorVisible(true);
                    newPasswordField.requestFocus();
                }else{
                    if(confirmPassword.equals("")){
                        hideKeyboard();
                        Toast.makeText(Profile_golden.this, getString(Strings.enterConfirmPassword), Toast.LENGTH_SHORT).show();
                        confirmPasswordField.setCursorVisible(true);
                        confirmPasswordField.requestFocus();
                    }else{
                        if(newPassword.equals(confirmPassword)){
                            hideKeyboard();
                            changePassword(userId, newPassword);
                        }else{
                            hideKeyboard();
                            Toast.makeText(Profile_golden.this, getString(Strings.passwordMismatch), Toast.LENGTH_SHORT).show();
                            confirmPasswordField.setCursorVisible(true);
                            confirmPasswordField.requestFocus();
                        }
                    }
                }
            }
        });

        // Each history card opens a GameHistory screen with an empty gameId, a title, and "from"
        // set to this class's canonical name. The starline card also passes a market key and a
        // market title.
        CardView standardHistoryCard = findViewById(IdRes.c3);
        CardView starlineHistoryCard = findViewById(IdRes.c4);
        CardView galiDesawarHistoryCard = findViewById(IdRes.c2);
        CardView rouletteHistoryCard = findViewById(IdRes.c1_game);

        standardHistoryCard.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(Profile_golden.this, GameHistory1_golden.class);
                i.putExtra("gameId", "");
                i.putExtra("gameTitle", "Standard Bid History");
                i.putExtra("from",Profile_golden.this.getClass().getCanonicalName());
                startActivity(i);
                overridePendingTransition(AnimRes.forward, AnimRes.forward);
            }
        });

        starlineHistoryCard.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(Profile_golden.this, GameHistory2_golden.class);
                i.putExtra("gameId", "");
                i.putExtra("gameTitle", "Starline Bid History");
                i.putExtra("gameMarketKey", "1");
                i.putExtra("gameMarketTitle", "Starline Games");
                i.putExtra("from",Profile_golden.this.getClass().getCanonicalName());
                startActivity(i);
                overridePendingTransition(AnimRes.forward, AnimRes.forward);
            }
        });

        galiDesawarHistoryCard.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(Profile_golden.this, GameHistory4_golden.class);
                i.putExtra("gameId", "");
                i.putExtra("gameTitle", "GaliDesawar Bid History");
                i.putExtra("from",Profile_golden.this.getClass().getCanonicalName());
                startActivity(i);
                overridePendingTransition(AnimRes.forward, AnimRes.forward);
            }
        });

        rouletteHistoryCard.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent i = new Intent(Profile_golden.this, GameHistory3_golden.class);
                i.putExtra("gameId", "");
                i.putExtra("gameTitle", "Roulette Bid History");
                i.putExtra("from",Profile_golden.this.getClass().getCanonicalName());
                startActivity(i);
                overridePendingTransition(AnimRes.forward, AnimRes.forward);
            }
        });

        confirmPasswordField.setEnabled(true);
        newPasswordField.setEnabled(true);

        CardView c5 = findViewById(IdRes.c5);
        LinearLayout d5 = findViewById(IdRes.d5_ll);
        ImageButton i5 = findViewById(IdRes.v5_ll);
        // Toggles the d5 section open or closed. The arrow rotates 180 degrees while the section
        // is open and returns to 0 when it is closed.
        c5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (d5.getVisibility() == View.GONE) { d5.setVisibility(View.VISIBLE); i5.setRotation(180); }
                else { d5.setVisibility(View.GONE); i5.setRotation(0); }
            }
        });

        CardView payoutCard = findViewById(IdRes.c6);
        LinearLayout d6 = findViewById(IdRes.d6_ll);
        ImageButton i6 = findViewById(IdRes.v6_ll);
        // Same expand and collapse toggle as above, applied to d6 and its arrow i6.
        payoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (d6.getVisibility() == View.GONE) { d6.setVisibility(View.VISIBLE); i6.setRotation(180); }
                else { d6.setVisibility(View.GONE); i6.setRotation(0); }
            }
        });

        // The four Kyc cards open the same Kyc screen and differ only in the "type" extra they
        // pass.
        CardView bankCard = findViewById(IdRes.cbank_kyc);
        bankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Profile_golden.this, Kyc.class);
                i.putExtra("from",Profile_golden.this.getClass().getCanonicalName());
                i.putExtra("type","bank");
                startActivity(i);
                overridePendingTransition(AnimRes.forward, AnimRes.forward);
            }
        });

        CardView paytmCard = findViewById(IdRes.cpaytm_kyc);
        paytmCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Profile_golden.this, Kyc.class);
                i.putExtra("from",Profile_golden.this.getClass().getCanonicalName());
                i.putExtra("type","paytm");
                startActivity(i);
                overridePendingTransition(AnimRes.forward, AnimRes.forward);
            }
        });

        CardView gpayCard = findViewById(IdRes.cgpay_kyc);
        gpayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Profile_golden.this, Kyc.class);
                i.putExtra("from",Profile_golden.this.getClass().getCanonicalName());
                i.putExtra("type","gpay");
                startActivity(i);
                overridePendingTransition(AnimRes.forward, AnimRes.forward);
            }
        });

        CardView phonepeCard = findViewById(IdRes.cphonepe_kyc);
        phonepeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Profile_golden.this, Kyc.class);
                i.putExtra("from",Profile_golden.this.getClass().getCanonicalName());
                i.putExtra("type","pnpe");
                startActivity(i);
                overridePendingTransition(AnimRes.forward, AnimRes.forward);
            }
        });

        // Avatar shows the initials of the full name
        if (!fullName.isEmpty())
            text = initials(fullName.toUpperCase());

        // Builds a round 60 by 60 text drawable from the initials on a fixed background colour.
        TextDrawable drawable = TextDrawable.builder().beginConfig().width(60).height(60).fontSize(16).endConfig().buildRound(text, Color.parseColor("#b07f29"));
        avatarView.setImageDrawable(drawable);

        // The wallet is fetched last, after all views exist, because its callback writes into
        // walletView.
        loadWallet(userId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){

            finish();
            Intent i = new Intent(getBaseContext(), DataHome_golden.class);
            startActivity(i);
            overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(getBaseContext(), DataHome_golden.class);
        startActivity(i);
        overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
    }

    /**
     * Sends the new password for the given user id. The button is hidden while the request is
     * pending, which blocks a second submission, and both callbacks restore it.
     */
    private void changePassword(final String id, final String newPass){

        changeButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        StringRequest sr = new StringRequest(Request.Method.POST, "https://games-portal.example/api/customer.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                changeButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                JSONObject object = new JsonParser(response).parse();
                try {
                    // Either way the server's "msg" is toasted. A reply that has no "msg" and no
                    // error equal to "false" shows nothing.
                    if (object.has("error") && object.getString("error").equals("false")){
                        Toast.makeText(Profile_golden.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }else if(object.has("msg")){
                        Toast.makeText(Profile_golden.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A missing or malformed field only logs the exception. The button and spinner
                    // were already restored above.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                changeButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Shows Volley's own error description, not a server message.
                Toast.makeText(Profile_golden.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders(){
                return AppConfig.headers();
            }

            @Override
            protected Map<String, String> getParams() {

                // Posted as form fields: the action name "change_pass", the user id, and the new
                // password.
                Map<String, String> p = new HashMap<String, String>();
                p.put("type", "change_pass");
                p.put("id", id);
                p.put("password", newPass);

                return p;
            }
        };

        sr.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return (50000);
            }

            @Override
            public int getCurrentRetryCount() {
                return (50000);
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing ends the request on its first failure, so onErrorResponse runs
                // without a retry.
                throw error;
            }
        });
        RApplication_golden.requests(Profile_golden.this).add(sr);

    }


    /**
     * Drops every dot and comma, splits on single spaces, and keeps the first character of each
     * non-empty part. For example, "AAA B. CCC" becomes "AAA B CCC" and then "ABC". Only spaces
     * separate words, so tabs do not start a new initial. The caller upper-cases the name first.
     */
    public static String initials(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        name = name.replaceAll("[.,]", "");
        if (name == null || name.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String s : name.split(" ")) {
            // consecutive spaces yield empty parts
            if (!s.isEmpty()) {
                builder.append(s.charAt(0));
            }
        }
        return builder.toString();
    }

    /**
     * Posts type "wallet" and the user id, then shows the available amount with a rupee sign. For
     * example, an avail_amount of "1234.75" is trimmed, parsed to 1234.75, truncated to 1234 and
     * shown as "₹1,234". A reply without "avail_amount", or a failed request, leaves the wallet
     * text as it was.
     */
    private void loadWallet(final String uId){
        StringRequest sr = new StringRequest(Request.Method.POST, "https://games-portal.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Parsed directly with JSONObject here, unlike changePassword, which goes
                    // through JsonParser.
                    JSONObject jObjH = new JSONObject(response);
                    if(jObjH.has("avail_amount")) {
                        String resp = jObjH.getString("avail_amount");
                        Double pts = Double.valueOf(resp.trim());
                        walletView.setText("₹"+formatAmount(pts));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            public Map<String, String> getHeaders(){
                return AppConfig.headers();
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> p = new HashMap<String, String>();
                p.put("type", "wallet");
                p.put("user_id", uId);

                return p;
            }
        };

        sr.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return (5000000);
            }

            @Override
            public int getCurrentRetryCount() {
                return (5000000);
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        RApplication_golden.requests(getBaseContext()).add(sr);
    }

    /**
     * longValue drops the fraction toward zero, so 99.9 gives "99" and -5.9 gives "-5".
     * DecimalFormat uses only the last grouping interval of a pattern, so this groups by three:
     * 1234567 becomes "1,234,567". Separators follow the default locale.
     */
    public static String formatAmount(final Number amount ) {
        final long l_amount = amount.longValue();

        String format = "#,##,###";
        DecimalFormat formatter = new DecimalFormat( format );
        return formatter.format( l_amount );
    }

    private void hideKeyboard(){
        // Without a focused view there is no window token to pass, so the keyboard is left alone.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Reports the notification flag for a user id to the server. Both the reply and any error are
     * ignored, so a failed request leaves the server unchanged while the local preference already
     * holds the new flag.
     */
    public void updateNotify(final String id, final String flag){
        StringRequest sr = new StringRequest(Request.Method.POST, "https://games-portal.example/api/notify_me.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            public Map<String, String> getHeaders(){
                return AppConfig.headers();
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> p = new HashMap<String, String>();
                // Posted as the form fields "id" and "notify_me". The flag passed in is "1" or
                // "0".
                p.put("id", id);
                p.put("notify_me", flag);

                return p;
            }
        };

        sr.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return (50000);
            }

            @Override
            public int getCurrentRetryCount() {
                return (50000);
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing ends the request on its first failure, and the empty error listener
                // then drops it.
                throw error;
            }
        });
        RApplication_golden.requests(Profile_golden.this).add(sr);
    }


}
