/*
 * Runs the forgot-password screen: a tap on the button checks connectivity and the typed user id,
 * then posts that id with a freshly built device token to a user lookup endpoint. The token joins
 * the device id, a timestamp and two random strings, then shuffles them by halves. It goes into
 * the AUTHNEW request header and, on a match, on to Verification_golden together with the user's
 * id, name, username, mobile and email. The token and username fields carry state from the click
 * handler into the request's callbacks. Back, the home button and onLogin each open the login
 * screen with an up-to-bottom animation.
 */
package com.dorritro.golden;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import androidx.appcompat.app.AppCompatActivity;

import com.results.golden.adda.R;

import maes.tech.intentanim.CustomIntent;

import util.NetworkUtils;
import util.JsonParser;

import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPwd_golden extends AppCompatActivity {
    /**
     * Network availability, read again on every tap before it is tested.
     */
    boolean connected;

    EditText userIdField;
    Button forgotButton;
    /**
     * Set by checkUser and read later by the request's header and response callbacks, so a new
     * checkUser call replaces the token those callbacks see.
     */
    String token = "";
    /**
     * The trimmed text of userIdField, stored by the click handler and sent as the username POST
     * parameter.
     */
    String username;
    ProgressDialog progressDialog;

    /**
     * Joins four dot-separated parts and shuffles them by halves; the result keeps every character
     * of the joined string, dots included, only in a new order. With a 16-character Android id on
     * API 24 or later the length is 16 + 1 + 12 + 1 + 30 + 1 + 50 = 111.
     */
    private String generateToken() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getAndroidId());
        stringBuilder.append(".");
        stringBuilder.append(getTimestamp());
        stringBuilder.append(".");
        stringBuilder.append(randomLowercase());
        stringBuilder.append(".");
        stringBuilder.append(randomCode());
        return shuffle(stringBuilder.toString());
    }

    private void checkUser() {
        token = generateToken();
        // The parts other than the device id add up to 95 characters on API 24 and later (12
        // timestamp, 30 letters, 50 code, 3 dots) and 115 below it. So on newer devices an id
        // under 5 characters leaves the token under 100, and a second, separately shuffled token
        // is appended.
        if (token.length() < 100) {
            token = token + generateToken();
        }
        progressDialog = new ProgressDialog(this, R.style.StyledDialog);
        progressDialog.setMessage(getString(R.string.pro_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner cannot be cancelled, so the button cannot be tapped again until a reply or
        // an error dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, "https://demoapp.example/api/check_user.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                JSONObject responseObject = new JsonParser(response).parse();
                try {
                    // Success is the string "false" in "error"; any other value shows error_msg
                    // instead. A missing key throws JSONException, which is shown as a toast
                    // below.
                    if (responseObject.getString("error").equals("false")) {
                        String user_id = responseObject.getString("id");
                        String full_name = responseObject.getString("fullname");
                        // This local hides the username field, so the intent carries the name the
                        // server returns, not the typed text.
                        String username = responseObject.getString("username");
                        String mobile = responseObject.getString("mobile");
                        String email_id = responseObject.getString("email");
                        Intent intent = new Intent(ForgotPwd_golden.this, Verification_golden.class);
                        intent.putExtra("id", user_id);
                        intent.putExtra("fullName", full_name);
                        intent.putExtra("userName", username);
                        intent.putExtra("mobile", mobile);
                        intent.putExtra("email", email_id);
                        // The same token that was sent in the AUTHNEW header travels on to the
                        // verification screen.
                        intent.putExtra("token", token);
                        startActivity(intent);
                    } else {
                        Toast.makeText(ForgotPwd_golden.this, responseObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ForgotPwd_golden.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The dialog is dismissed on failure too; otherwise the non-cancelable spinner
                // would stay over the screen.
                progressDialog.dismiss();
                Toast.makeText(ForgotPwd_golden.this, volleyError.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("AUTHNEW", token);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // Refers to the activity's username field, the trimmed input stored by the click
                // handler.
                map.put("username", username);
                return map;
            }
        };
        RApplication_golden.requests(this).add(stringRequest);
    }


    /**
     * Reads the MAC from WifiManager's connection info; when there is none, a fixed sentence is
     * returned in place of an address, and that text then becomes part of the token.
     */
    public static String getMacAddress(Context context) {
        String macAddress;
        WifiManager wifiMan = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        macAddress = wifiInf.getMacAddress();
        if (macAddress == null) {
            return "Device don't have mac address or wi-fi is disabled";
        }
        return macAddress;
    }

    private String getTimestamp() {
        // Two-digit year through seconds in the device's time zone, always 12 characters.
        return new SimpleDateFormat("yyMMddHHmmss").format(new Date());
    }


    private static final String ALPHANUMERIC_TABLE = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Builds 50 characters, each drawn independently from the 36 digits and uppercase letters with
     * SecureRandom.
     */
    public static String randomAlphanumeric() {


        Random randomer = new SecureRandom();

        int len = 50;

        StringBuilder builder = new StringBuilder(len);

        for (int i = 0; i < len; i++) {
            builder.append(ALPHANUMERIC_TABLE.charAt(randomer.nextInt(ALPHANUMERIC_TABLE.length())));
        }

        return builder.toString();
    }


    private static final String ACCEPTABLE = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Works like randomAlphanumeric over an identical table: 50 SecureRandom picks from 36
     * characters, giving the token's last part before shuffling.
     */
    private static String randomCode() {


        Random rand = new SecureRandom();

        int length = 50;

        StringBuilder builder = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            builder.append(ACCEPTABLE.charAt(rand.nextInt(ACCEPTABLE.length())));
        }

        return builder.toString();
    }


    /**
     * Splits at length / 2, shuffles each half the same way and joins the halves in either order
     * with equal chance, so length and characters are kept. Only orders reachable by such half
     * swaps occur: "abc" splits into "a" and "bc", giving abc, acb, bca or cba, but never bac.
     */
    static String shuffle(String input) {
        if (input.length() <= 1)
            return input;

        int split = input.length() / 2;
        String temp1 = shuffle(input.substring(0, split));
        String temp2 = shuffle(input.substring(split));

        if (Math.random() > 0.5)
            return temp1 + temp2;
        else
            return temp2 + temp1;
    }

    protected void hideKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Uses Settings.Secure.ANDROID_ID and falls back to the wlan0 MAC chain only when that is null
     * or empty.
     */
    public String getAndroidId() {
        String androidId = Settings.Secure.getString(getBaseContext()
                        .getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            return getWlanMacAddress();
        } else {
            return androidId;
        }
    }

    public String getWlanMacAddress() {
        List<NetworkInterface> interfaces = null;
        String wlanMacAddress = "";
        try {
            interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the interface named wlan0, in any letter case, is read.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                // a missing address ends the search through the catch below
                if (mac == null) {
                    wlanMacAddress = "";
                }
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits and a colon; a negative byte prints
                // as its unsigned value, so -1 gives FF. Six bytes make 17 characters once the
                // trailing colon is removed.
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                wlanMacAddress = buf.toString();
            }
        } catch (Exception ignored) {

        }

        // An empty result, from no wlan0, an exception or a zero-length address, falls back to
        // WifiManager through getMacAddress.
        if (wlanMacAddress.isEmpty()) {
            return getMacAddress(this);
        } else {
            return wlanMacAddress;
        }
    }

    public String randomLowercase() {
        String letters;
        Random random = new SecureRandom();
        // IntStream-based ints and collect need API 24. ints(97, 123) yields code points 'a'
        // through 'z' (the upper bound is excluded), and limit(30) keeps 30 of them; older devices
        // get 50 digits and uppercase letters instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            letters = random.ints(97, 123)
                    .limit(30)
                    .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
                    .toString();
        } else {
            letters = randomAlphanumeric();
        }
        if (letters == null) {
            letters = randomAlphanumeric();
        }
        return letters;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), Login_golden.class);
        startActivity(intent);
        CustomIntent.customType(this, "up-to-bottom");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnptirokss7_golden);
        connected = NetworkUtils.isNetworkAvailable(getBaseContext());
        userIdField = findViewById(R.id.user_id);
        forgotButton = findViewById(R.id.forgot_btn);
        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity and input are read fresh on each tap, and a missing network is
                // reported before a blank field.
                connected = NetworkUtils.isNetworkAvailable(getBaseContext());
                // Trimming makes an entry of only spaces count as blank.
                username = userIdField.getText().toString().trim();
                if (!connected) {
                    Toast.makeText(ForgotPwd_golden.this, R.string.no_internet, Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else if (!username.equals("")) {
                    hideKeyboard(userIdField);
                    checkUser();
                } else {
                    Toast.makeText(ForgotPwd_golden.this, "Mobile no. Field is Blank.", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }
        });
    }

    public void onLogin(View view) {
        Intent intent = new Intent(this, Login_golden.class);
        startActivity(intent);
        CustomIntent.customType(this, "up-to-bottom");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button goes to the login screen like back does.
        if (menuItem.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getBaseContext(), Login_golden.class);
            startActivity(intent);
            CustomIntent.customType(this, "up-to-bottom");
        }
        // Still returns super's result for every item, home included.
        return super.onOptionsItemSelected(menuItem);
    }
}
