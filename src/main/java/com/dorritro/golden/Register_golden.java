/*
 * Registration screen: the submit button's listener trims five fields, checks the network, name,
 * mobile and password in turn, and register posts the form with type "registration" to the same
 * customer endpoint the login screen uses. The header key is built as in Login_golden, from the
 * device id, a timestamp and two random strings shuffled by recursive half swaps, and is held in
 * authKey. A reply whose error is "false" writes the returned profile to the "teraSession"
 * preferences and the key to AppConfig, then opens Launcher_golden and closes this screen. Back,
 * home and the login link all open Login_golden without closing this one.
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

public class Register_golden extends AppCompatActivity {
    EditText nameField, mobileField, emailField, passwordField;
    /**
     * getParams reads these fields when Volley builds the body, so they carry the values from the
     * latest submit tap.
     */
    String fullName, userName, mobile, email, password, authKey;
    ProgressDialog progressDialog;
    /**
     * Only the value read in onClick decides whether a request is sent.
     */
    boolean isConnected;


    /**
     * Same construction as in Login_golden: device id, 12-digit timestamp, random letters and 50
     * random characters joined by dots, then every character shuffled. A 16-character device id
     * gives 111 characters.
     */
    private String generateAuthKey(){

        String overall_key = getAndroidId()  + "." + getTimestamp() + "." + randomLetters() + "." + randomCode();
        return shuffle(overall_key);
    }
    /**
     * Unlike login, takes no arguments and reads the form values from fields; the spinner is shown
     * before the key is built.
     */
    private void register() {
        progressDialog.show();
        authKey = generateAuthKey();

        // A second shuffled key is appended only when the device id is under five characters (4 +
        // 95 = 99 is below 100), so most keys come from one pass.
        if(authKey.length() < 100) {
            authKey += generateAuthKey();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://app-backend.example/api/customer.php",
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        JsonParser parser = new JsonParser(response);
                        JSONObject responseObject = parser.parse();
                        // A JSON boolean false also matches, because getString turns it into the
                        // text "false"; a missing error key throws into the catch block.
                        try {
                            // Check for error node in json
                            if (responseObject.getString("error").equals("false")) {

                                // All five reads come before the editor, so a reply missing any of
                                // them saves nothing and shows the exception instead.
                                String id  = responseObject.getString("id");
                                String uFullName  = responseObject.getString("fullname");
                                String uUserName  = responseObject.getString("username");
                                String uMobileNo  = responseObject.getString("mobile");
                                String uEmail  = responseObject.getString("email");

                                //Saving session
                                SharedPreferences pref = Register_golden.this.getSharedPreferences("teraSession", MODE_PRIVATE);
                                // These are the keys Login_golden's onCreate checks, so a stored
                                // uId makes later starts skip the login form.
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("uId",id);
                                editor.putString("uFullName",uFullName);
                                editor.putString("uUserName",uUserName);
                                editor.putString("uMobile", uMobileNo);
                                editor.putString("uEmail", uEmail);
                                editor.apply();

                                // Written only after a successful registration, replacing any
                                // earlier value under AUTH_KEY.
                                AppConfig.putString(AppConfig.AUTH_KEY, authKey);

                                Intent intent = new Intent(Register_golden.this, Launcher_golden.class);
                                startActivity(intent);
                                // Closes only this screen; a Login_golden that opened it stays
                                // beneath Launcher_golden in the stack.
                                finish();


                            }
                            else {
                                // Error in registration. Get the error message
                                String errorMsg = responseObject.getString("msg");
                                // The failure text comes from the msg key here, not error_msg as
                                // in the login reply; if msg is absent, getString throws and the
                                // catch shows that exception.
                                Toast.makeText(Register_golden.this,
                                        errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            // The user sees the raw exception text, which names the key that could
                            // not be read.
                            Toast.makeText(Register_golden.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, such as a timeout or a non-2xx status, ends the
                        // attempt with the spinner closed and nothing saved.
                        progressDialog.dismiss();

                        Toast.makeText(Register_golden.this, error.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting params
                Map<String, String> params = new HashMap<>();
                // Sent as a URL-encoded form; userName and email go as typed, possibly as empty
                // text, because the submit checks do not cover them.
                params.put("type", "registration");
                params.put("fullname", fullName);
                params.put("username", userName);
                params.put("mobile", mobile);
                params.put("email", email);
                params.put("password", password);

                return params;
            }

            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Reads authKey when Volley asks for headers, so it carries the key made by the
                // latest register call.
                headers.put("AUTHNEW", authKey);

                return headers;
            }
        };

        // Uses the same app-wide queue as the login screen, created by RApplication_golden on
        // first use.
        RApplication_golden.requests(this).add(stringRequest);
    }

    /**
     * Same as getMacAddress in Login_golden: a fixed sentence replaces a null MAC, so a returned
     * value is never null.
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
     * Twelve digits for year, month, day, hour, minute and second in the default time zone.
     */
    private String getTimestamp(){
        return new SimpleDateFormat("yyMMddHHmmss").format(new Date());
    }
    /**
     * Fifty independent SecureRandom picks from 36 digits and uppercase letters; randomLetters
     * falls back to it below API 24.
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
     * Same algorithm as randomId; supplies the 50-character last field of the key before
     * shuffling.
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
     * Recursively shuffles both halves and joins them in either order, keeping every character.
     * Example: "xy12" splits to "xy" and "12", which may return as "yx" and "21", and the join may
     * give "21yx".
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gnptirokss10_golden);

        // Only a starting value; each submit tap reads the connection state again before deciding.
        isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
        // Every form value starts as empty text, so none is null before the first tap.
        fullName = "";
        userName = "";
        mobile  = "";
        email  = "";
        password = "";
        authKey  = "";

        // Not cancelable, so only the two response listeners close the spinner once a request is
        // under way.
        progressDialog = new ProgressDialog(this,R.style.StyledDialog);
        progressDialog.setMessage(getString(R.string.pro_loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        nameField = findViewById(R.id.ed_name);
        // A local rather than a field; the click listener can capture it because it is never
        // reassigned.
        EditText userNameField = findViewById(R.id.ed_uname);
        mobileField = findViewById(R.id.ed_mobile);
        emailField = findViewById(R.id.ed_email);
        passwordField = findViewById(R.id.ed_pwd);

        Button submit = findViewById(R.id.reg_btn);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All five inputs are read and trimmed before validation, so whitespace-only
                // entries count as blank.
                isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
                fullName = nameField.getText().toString().trim();
                userName = userNameField.getText().toString().trim();
                mobile = mobileField.getText().toString().trim();
                email = emailField.getText().toString().trim();
                password = passwordField.getText().toString().trim();
                // Checks run in order: network, blank name, blank mobile, mobile length, blank
                // password. The first failure shows its toast and focuses its field, and nothing
                // is sent.
                if (!isConnected) {
                    //show a message on no internet connection
                    Toast.makeText(Register_golden.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
                else {
                    //check fullname
                    if (fullName.equals("")) {
                        Toast.makeText(Register_golden.this, "Fullname field is blank.", Toast.LENGTH_SHORT).show();
                        nameField.setCursorVisible(true);
                        nameField.requestFocus();
                    }
                    //check mobile
                    else if (mobile.equals("")) {
                        Toast.makeText(Register_golden.this, "Mobile no. field is blank.", Toast.LENGTH_SHORT).show();
                        mobileField.setCursorVisible(true);
                        mobileField.requestFocus();
                    }
                    //check mobile length
                    else if (mobile.length() < 10) {
                        // Only the length is checked: ten or more characters after trimming pass,
                        // so "98765" (5 characters) shows this toast.
                        Toast.makeText(Register_golden.this, "Invalid mobile.", Toast.LENGTH_SHORT).show();
                        mobileField.setCursorVisible(true);
                        mobileField.requestFocus();
                    }
                    //check password
                    else if (password.equals("")) {
                        Toast.makeText(Register_golden.this, "Password field is blank.", Toast.LENGTH_SHORT).show();
                        passwordField.setCursorVisible(true);
                        passwordField.requestFocus();
                    }
                    else {
                        // Unlike the login screen, the keyboard is left open while the spinner
                        // shows.
                        register();
                    }
                }
            }
        });

    }

    /**
     * No super call: back starts a new Login_golden with a slide-down animation instead of
     * finishing this screen, which stays beneath it. If a session is already stored,
     * Login_golden's onCreate forwards on to Launcher_golden.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getBaseContext(), Login_golden.class));
        CustomIntent.customType(this, "up-to-bottom");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action bar's home item opens Login_golden; every item, including home, then
        // reaches the default handling.
        final int id = item.getItemId();
        if(id == android.R.id.home){
            startActivity(new Intent(getBaseContext(), Login_golden.class));
            CustomIntent.customType(this, "up-to-bottom");
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Same navigation as back and home, so this screen stays on the stack under the new login
     * screen.
     */
    public void onLogin(View view){
        startActivity(new Intent(this, Login_golden.class));
        CustomIntent.customType(this, "up-to-bottom");
    }

    /**
     * Tries ANDROID_ID first; a null or empty value falls back to the wlan0 MAC lookup below.
     */
    public String getAndroidId(){
        String new_id = Settings.Secure.getString(getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        if( new_id == null || new_id.isEmpty())
            new_id = getWlanMacAddress();
        return new_id;
    }

    /**
     * Only an interface named wlan0 counts. If no interface matches, or an exception is thrown
     * before out is assigned, out stays empty and falls through to getMacAddress.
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
                    // Bytes 0x02 and 0xAB become "02:AB:", and the trailing colon is removed after
                    // the loop.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                out = res1.toString();
            }
        } catch (Exception e) {
        }

        if(out.isEmpty()){
            return getMacAddress(Register_golden.this);
        }
        return out;
    }

    /**
     * API 24+ yields 30 lowercase letters (code points 97 to 122, with the exclusive bound raised
     * by one); older devices get randomId's 50 digits and uppercase letters.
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
