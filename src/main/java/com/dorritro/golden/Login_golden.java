/*
 * Login screen: the user enters a mobile number and password, onLoginClick checks the network and
 * blank fields, and login posts both to the customer endpoint through the app-wide Volley queue.
 * Each attempt builds a fresh header key from the device id, a timestamp and two random strings,
 * shuffled by recursive half swaps. The key is kept in the authKey field, which getHeaders and the
 * success handler both read. A reply whose error is "false" stores the returned profile in the
 * "teraSession" preferences and the key in AppConfig, then replaces this screen with
 * Launcher_golden. On later starts, onCreate reads the same uId to skip the form.
 */
package com.dorritro.golden;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import androidx.appcompat.app.AppCompatActivity;

import com.dorritro.golden_lib.codapkga5_golden.ExitActivity_golden;
import com.results.golden.adda.R;

import maes.tech.intentanim.CustomIntent;

import util.AppConfig;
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

public class Login_golden extends AppCompatActivity {
    EditText userIdField, passwordField;
    /**
     * Trimmed copies of the two inputs, refreshed on every login tap before validation runs.
     */
    String userId, password;
    ProgressDialog progressDialog;
    /**
     * Re-read on each tap; the value set in onCreate never decides whether a request is sent.
     */
    boolean isConnected;
    /**
     * Key of the latest attempt: empty until login first runs, and overwritten by every later
     * call.
     */
    String authKey = "";

    /**
     * Joins the device id, the 12-digit timestamp, 30 lowercase letters and 50 random characters
     * with dots, then shuffles every character, dots included, so the fields can no longer be
     * split apart. With a 16-character device id the length is 16+1+12+1+30+1+50 = 111.
     */
    private String generateAuthKey(){

        String overall_key = getAndroidId()  + "." + getTimestamp() + "." + randomLetters() + "." + randomCode();
        return shuffle(overall_key);
    }
    private void login(final String username, final String password) {
        authKey = generateAuthKey();

        // The fixed parts total 95 characters, so only a device id shorter than five characters
        // falls below 100 (4 + 95 = 99); a second, independently shuffled key is then appended.
        // Below API 24 randomLetters yields 50 characters, so the fixed parts alone already reach
        // 115.
        if(authKey.length() < 100) {
            authKey += generateAuthKey();
        }

        // Shown before the request is queued and dismissed by either listener, so the
        // non-cancelable spinner blocks further taps until a reply or an error arrives.
        progressDialog.show();

        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app-backend.example/api/customer.php",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        JsonParser parser = new JsonParser(response);
                        JSONObject responseObject = parser.parse();
                        // getString turns a JSON boolean into text, so both false and "false" take
                        // the success branch; a missing error key throws into the catch block.
                        try {
                            // Check for error node in json
                            if (responseObject.getString("error").equals("false")) {

                                // All five fields are read before the editor writes anything, so a
                                // reply missing any one of them throws first and no session data
                                // is saved.
                                String id  = responseObject.getString("id");
                                String uFullName  = responseObject.getString("fullname");
                                String uUserName  = responseObject.getString("username");
                                String uMobileNo  = responseObject.getString("mobile");
                                String uEmail  = responseObject.getString("email");

                                //Saving session
                                SharedPreferences pref = Login_golden.this.getSharedPreferences("teraSession", MODE_PRIVATE);
                                // These keys are the ones onCreate checks: a stored non-empty uId
                                // makes every later start skip the form.
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("uId",id);
                                editor.putString("uFullName",uFullName);
                                editor.putString("uUserName",uUserName);
                                editor.putString("uMobile", uMobileNo);
                                editor.putString("uEmail", uEmail);
                                editor.apply();

                                // Stored only on success; a failed attempt's key stays in the
                                // field until the next login call replaces it.
                                AppConfig.putString(AppConfig.AUTH_KEY, authKey);

                                Intent intent = new Intent(Login_golden.this, Launcher_golden.class);
                                startActivity(intent);
                                // Removing this screen means back from Launcher_golden does not
                                // return to the form.
                                finish();


                            }
                            else {
                                // Error in login. Get the error message
                                String errorMsg = responseObject.getString("error_msg");
                                // The failure text comes from error_msg; if that key is absent,
                                // getString throws and the catch shows the exception text instead.
                                Toast.makeText(Login_golden.this,
                                        errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            // The user sees the raw exception text, such as a JSONException naming
                            // the missing key.
                            Toast.makeText(Login_golden.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Volley routes timeouts, connection failures and non-2xx statuses here;
                        // the dialog closes and nothing is saved.
                        Toast.makeText(Login_golden.this, error.toString(),
                                Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<>();
                // Volley sends these as a URL-encoded form body; username and password are the
                // trimmed values passed into login.
                params.put("type", "login");
                params.put("username", username);
                params.put("password", password);

                return params;
            }

            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Reads the authKey field at the moment Volley asks for headers, rather than a
                // copy made inside login.
                headers.put("AUTHNEW", authKey);

                return headers;
            }
        };

        // Uses the single RequestQueue held by RApplication_golden, which is created on the first
        // call from any screen.
        RApplication_golden.requests(this).add(stringRequest);
    }

    /**
     * Static and taking a Context so it needs no instance; a null MAC from the Wi-Fi connection
     * info is replaced by a fixed sentence, so this method does not return null.
     */
    public static String getMacAddress(Context context) {
        final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress = wm.getConnectionInfo().getMacAddress();
        if (macAddress == null) {
            macAddress = "Device don't have mac address or wi-fi is disabled";
        }
        return macAddress;
    }

    /**
     * Twelve digits, two each for year, month, day, hour, minute and second, in the default time
     * zone; two calls within the same second return equal text.
     */
    private String getTimestamp(){
        return new SimpleDateFormat("yyMMddHHmmss").format(new Date());
    }
    /**
     * Fifty characters, each drawn independently by SecureRandom from 36 symbols (digits and
     * uppercase letters), about 258 bits of randomness; used here as the randomLetters fallback.
     */
    public static String randomId() {
        Random RANDOM = new SecureRandom();
        int ID_LENGTH = 50;
        String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        StringBuilder rndString = new StringBuilder(50);
        for (int i = 0; i < ID_LENGTH; i++) {
            rndString.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return rndString.toString();
    }
    /**
     * Same algorithm as randomId, private to this class; supplies the last dot-separated field of
     * the key before shuffling.
     */
    private static String randomCode() {
        Random RANDOM = new SecureRandom();
        int ID_LENGTH = 50;
        String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        StringBuilder rndString = new StringBuilder(50);
        for (int i = 0; i < ID_LENGTH; i++) {
            rndString.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return rndString.toString();
    }
    /**
     * Splits the text in half (on odd lengths the right half gets the extra character), shuffles
     * each half the same way, then joins the halves in either order with roughly even odds. Length
     * and character counts are kept. Example: "abcd" splits to "ab" and "cd", which may come back
     * as "ba" and "cd", and the join may give "cdba". Recursion depth grows with log2 of the
     * length, about 7 for 111 characters.
     */
    static String shuffle(String input){
        if (input.length() <= 1) { return input; }
        int splitAt = input.length() / 2;
        String part1 = shuffle(input.substring(0, splitAt));
        String part2 = shuffle(input.substring(splitAt));
        if (Math.random() > 0.5) { return part1 + part2; }
        else { return part2 + part1; }
    }


    @Override
    public void onBackPressed() {
        // Does not call super, so back never closes this screen directly; ExitActivity_golden.show
        // handles it.
        ExitActivity_golden.show(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not just home, goes through ExitActivity_golden.show before the default
        // handling.
        ExitActivity_golden.show(this);
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnptirokssl4_golden);
        // setCancelable(false) stops back presses and outside taps from closing the spinner, so
        // only the response listeners dismiss it.
        progressDialog = new ProgressDialog(this, R.style.StyledDialog);
        progressDialog.setMessage(getString(R.string.pro_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
        // A non-empty uId from an earlier login or registration sends the user straight to
        // Launcher_golden, and the form is closed so back does not return to it.
        SharedPreferences pref = getSharedPreferences("teraSession", MODE_PRIVATE);
        String id  = pref.getString("uId","");

        if(!id.isEmpty()){
            startActivity(new Intent(getBaseContext(), Launcher_golden.class));
            finish();
        }

        userIdField = findViewById(R.id.user_id);
        passwordField = findViewById(R.id.user_pwd);

    }

    /**
     * This screen stays on the back stack beneath ForgotPwd_golden; CustomIntent sets a slide-up
     * transition.
     */
    public void onResetClick(View view){
        startActivity(new Intent(this, ForgotPwd_golden.class));
        CustomIntent.customType(this, "bottom-to-up");
    }

    /**
     * Same pattern as onResetClick, opening Register_golden over this screen.
     */
    public void onRegisterClick(View view){
        startActivity(new Intent(this, Register_golden.class));
        CustomIntent.customType(this, "bottom-to-up");
    }

    /**
     * Checks run in order: network, then a blank mobile number, then a blank password, and only
     * the first failure shows a toast. trim makes whitespace-only entries count as blank, and it
     * also strips spaces from the ends of the password that is sent.
     */
    public void onLoginClick(View v){
        isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
        userId = userIdField.getText().toString().trim();
        password = passwordField.getText().toString().trim();

        if (!isConnected) {
            //show a message on no internet connection
            Toast.makeText(Login_golden.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
        else {
            //check username
            if (userId.equals("")) {
                Toast.makeText(Login_golden.this, "Mobile no. Field is Blank.", Toast.LENGTH_SHORT).show();
                // Focus moves to the field that failed so the user can type into it straight away.
                userIdField.setCursorVisible(true);
                userIdField.requestFocus();
            }

            //check password
            else if (password.equals("")) {
                Toast.makeText(Login_golden.this, "Password Field is Blank.", Toast.LENGTH_SHORT).show();
                passwordField.setCursorVisible(true);
                passwordField.requestFocus();
            }
            else {
                // passwordField only supplies the window token; the keyboard for the whole window
                // is hidden.
                hideKeyboard(passwordField);

                login(userId,password);

            }
        }
    }
    /**
     * With HIDE_NOT_ALWAYS, a keyboard opened with SHOW_FORCED stays on screen; otherwise it
     * closes.
     */
    protected void hideKeyboard(View view)
    {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Tries Settings.Secure.ANDROID_ID first; only a null or empty value falls back to the wlan0
     * MAC lookup.
     */
    public String getAndroidId(){
        String new_id = Settings.Secure.getString(getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        if( new_id == null || new_id.isEmpty())
            new_id = getWlanMacAddress();
        return new_id;
    }

    /**
     * Scans every interface for one named wlan0 (any case) and formats its hardware address as
     * uppercase hex pairs joined by colons, so six bytes give 17 characters. %02X prints a
     * negative byte as two digits, for example -1 as FF. Exceptions are swallowed, and an empty
     * result falls through to getMacAddress.
     */
    public String getWlanMacAddress(){
        String out = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null)
                    out = "";

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                // Drops the trailing colon left by the loop; skipped when there were no bytes.
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                out = res1.toString();
            }
        } catch (Exception e) {
        }

        if(out.isEmpty()){
            return getMacAddress(Login_golden.this);
        }
        return out;
    }

    /**
     * On API 24+ draws 30 code points from 97 to 122 (ints excludes its upper bound, hence the
     * +1), so only lowercase letters appear. Older devices get randomId's 50 digits and uppercase
     * letters instead, so this field's length and alphabet depend on the API level.
     */
    public String randomLetters(){
        String new_id;
        Random RANDOM = new SecureRandom();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int leftLimit = 97; // letter 'a'
            int rightLimit = 122; // letter 'z'
            int targetStringLength = 30;

            new_id = RANDOM.ints(leftLimit, rightLimit + 1)
                    .limit(targetStringLength)
                    .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
                    .toString();
        }else{
            new_id = randomId();
        }

        if(new_id == null)
            new_id = randomId();
        return new_id;
    }
}
