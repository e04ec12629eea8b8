/*
 * Edits one payout detail. onCreate maps the "type" extra to the server field, session key and
 * title, fills the form from the saved session value and wires the save button. The button checks
 * the input and calls save, which posts the value. Only when the reply's error is "false" does
 * save copy the value into the session and leave through navigateBack. The bank detail is stored
 * as one labelled string that part() splits back into three fields, so the code that builds it and
 * the code that parses it must keep the same labels.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorritro.golden.RApplication_golden;

import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import util.AppConfig;
import util.JsonParser;

/**
 * One payout detail of the user, chosen by the "type" extra: bank (holder, account number and
 * IFSC), paytm, gpay or pnpe (a number). It is saved to the server with the user's other details
 * (update_profile.php) and kept in teraSession under the key the withdrawal screen reads; the bank
 * detail in the one-string form "Account Holder : .. Account Number : .. Ifsc Code : ..". Back goes
 * to the screen named by the "from" extra, else to the home screen.
 */
public class Kyc extends AppCompatActivity {

    /**
     * Empty defaults stand for a missing extra: an empty type falls to the switch's default branch
     * and leaves, and an empty from means the home screen.
     */
    String userId = "", type = "", from = "";
    /** The server's field and the session key of this type. */
    String field, sessionKey, title;
    LinearLayout bankLayout, numberLayout;
    EditText holderInput, accountInput, ifscInput, numberInput;
    Button saveButton;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called first, before any request in save reads AppConfig.headers().
        AppConfig.init(getApplicationContext());
        setContentView(R.layout.activity_kyc);

        // The null checks keep the "" defaults, which the switch needs, since switching on a null
        // String throws.
        if (getIntent().getStringExtra("type") != null)
            type = getIntent().getStringExtra("type");
        if (getIntent().getStringExtra("from") != null)
            from = getIntent().getStringExtra("from");

        switch (type) {
            case "bank":
                field = "bank_details";
                sessionKey = "uBank";
                title = "Bank Details";
                break;
            case "paytm":
                field = "paytm";
                sessionKey = "uPaytm";
                title = "Paytm";
                break;
            case "gpay":
                field = "googlepay";
                sessionKey = "uGooglePe";
                title = "Google Pay";
                break;
            case "pnpe":
                field = "phonepe";
                sessionKey = "uPhonepe";
                title = "PhonePe";
                break;
            default:
                // The return stops onCreate here, since field, sessionKey and title are still null
                // for an unknown type.
                navigateBack();
                return;
        }

        // title is reused for the heading, the number label and the toasts.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences session = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = session.getString("uId", "");
        String saved = session.getString(sessionKey, "");
        // A stored literal "null" is treated as no value, so the form starts blank instead of
        // showing that text.
        if (saved == null || saved.equalsIgnoreCase("null"))
            saved = "";

        bankLayout = findViewById(R.id.kyc_bank_layout);
        numberLayout = findViewById(R.id.kyc_number_layout);
        holderInput = findViewById(R.id.kyc_holder);
        accountInput = findViewById(R.id.kyc_account);
        ifscInput = findViewById(R.id.kyc_ifsc);
        numberInput = findViewById(R.id.kyc_number);
        saveButton = findViewById(R.id.kyc_save);
        progressBar = findViewById(R.id.kyc_progress);
        TextView heading = findViewById(R.id.kyc_heading);
        heading.setText(title);

        if (type.equals("bank")) {
            bankLayout.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.GONE);
            // Example: from "Account Holder : X Y Account Number : 1234 Ifsc Code : AB01" the
            // fields get "X Y", "1234" and "AB01"; a string without the labels gives three empty
            // fields.
            holderInput.setText(part(saved, "Account Holder :", "Account Number :"));
            accountInput.setText(part(saved, "Account Number :", "Ifsc Code :"));
            ifscInput.setText(part(saved, "Ifsc Code :", null));
        } else {
            bankLayout.setVisibility(View.GONE);
            numberLayout.setVisibility(View.VISIBLE);
            TextView label = findViewById(R.id.kyc_number_label);
            label.setText(title + " Number");
            // The number types store the bare number, so the saved value fills the field as it is.
            numberInput.setText(saved);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value;
                if (type.equals("bank")) {
                    String holder = holderInput.getText().toString().trim();
                    String account = accountInput.getText().toString().trim();
                    // Only the IFSC is uppercased; holder and account are kept as typed apart from
                    // trimming.
                    String ifsc = ifscInput.getText().toString().trim().toUpperCase();
                    if (holder.isEmpty() || account.isEmpty() || ifsc.isEmpty()) {
                        Toast.makeText(Kyc.this, "Enter the account holder, account number and IFSC code", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Built with the same labels part() looks for, so the next visit refills all
                    // three fields.
                    value = "Account Holder : " + holder + " Account Number : " + account + " Ifsc Code : " + ifsc;
                } else {
                    value = numberInput.getText().toString().trim();
                    if (value.isEmpty()) {
                        Toast.makeText(Kyc.this, "Enter your " + title + " number", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // An empty field returns before this point, so nothing is sent and the session is
                // unchanged.
                save(value);
            }
        });
    }

    /** The text between a label and the next one (or the end) of the bank string; "" without it. */
    private static String part(String details, String label, String next) {
        // next is searched for only after the label, so a copy of it earlier in the string cannot
        // cut the value short; if next is missing, the value runs to the end.
        int start = details.indexOf(label);
        if (start < 0)
            return "";
        start += label.length();
        int end = next == null ? details.length() : details.indexOf(next, start);
        if (end < 0)
            end = details.length();
        return details.substring(start, end).trim();
    }

    private void save(final String value) {
        // Hiding the button while the request runs keeps a second tap from sending again; both
        // listeners show it again.
        saveButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://sampleapp.example/api/update_profile.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        saveButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        JSONObject object = new JsonParser(response).parse();
                        String msg = object.optString("msg", "");
                        // Only the exact string "false" counts as success; a missing or different
                        // error value takes the failure branch.
                        if (object.optString("error").equals("false")) {
                            SharedPreferences.Editor editor = getSharedPreferences("teraSession", MODE_PRIVATE).edit();
                            // The session is written only after the server has accepted the value,
                            // so a failed save leaves the local copy unchanged.
                            editor.putString(sessionKey, value);
                            editor.apply();
                            Toast.makeText(Kyc.this, msg.isEmpty() ? title + " saved" : msg, Toast.LENGTH_SHORT).show();
                            navigateBack();
                        } else {
                            Toast.makeText(Kyc.this, msg.isEmpty() ? "Could not save. Try again." : msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        saveButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(Kyc.this, "Could not save. Try again.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return AppConfig.headers();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("id", userId);
                // Only the user id and this type's field are posted, under the field name chosen
                // in onCreate.
                map.put(field, value);
                return map;
            }
        };
        // A 50000 ms timeout with no retries, so a slow save is not posted a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RApplication_golden.requests(this).add(request);
    }

    /** Opens the screen named by "from" (a class name), else the home screen. */
    private void navigateBack() {
        // from is taken as a fully qualified class name; an empty one means DataHome_golden.
        String backPath = from.isEmpty() ? DataHome_golden.class.getName() : from;
        // finish() comes first, so this screen closes even when the class lookup fails.
        finish();
        try {
            startActivity(new Intent(this, Class.forName(backPath)));
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        } catch (ClassNotFoundException e) {
            // an unknown name only closes this screen
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the named screen rather than to whatever is below this one in the task.
        navigateBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
