/*
 * Lets a signed-in user ask to withdraw wallet funds through one of the payout methods saved in
 * their session. On creation it reads the session, shows a card for each saved method, and starts
 * two background requests, one for the current balance and one for organisation contact details.
 * Tapping a card stores the chosen method key and its account detail in shared fields. The
 * withdraw button checks the entered amount against the loaded balance and the stored minimum,
 * then posts the request with those fields and opens the request history on success. Back and the
 * up arrow return to the screen named in the "from" extra.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.dorritro.golden.RApplication_golden;

import com.dorritro.golden_lib.codapkga8_golden.Profile_golden;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

import util.AppConfig;
import util.JsonParser;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WMoney_golden extends AppCompatActivity {
    String userId;
    /**
     * Balance text from the last successful balance response; it stays an empty string until one
     * arrives.
     */
    String availAmount = "";
    String whatsapp;
    String email;
    /**
     * Server key of the chosen payout method. It is empty until a card is tapped, and the withdraw
     * button refuses to submit while it is empty.
     */
    String methodKey = "";
    /**
     * Account detail sent with the request, copied from the number or bank text of whichever card
     * was tapped last.
     */
    String requestNumber = "";
    String paytmNumber = "";
    String phonePeNumber = "";
    String googlePayNumber = "";
    String bankDetails = "";
    /**
     * Labels of the methods that have usable details, rebuilt by setupPaymentMethods. Only its
     * size is checked, to send a user with none to the profile screen.
     */
    List<String> paymentMethods = new ArrayList<>();
    CardView googlePayCard;
    CardView phonePeCard;
    CardView paytmCard;
    CardView bankCard;
    RadioButton googlePayRadio;
    RadioButton phonePeRadio;
    RadioButton paytmRadio;
    RadioButton bankRadio;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This runs before any request below is built, because those requests take their headers
        // from AppConfig.headers().
        AppConfig.init(getApplicationContext());
        setContentView(LayoutRes.withdrawLayout);
        getSupportActionBar().setTitle("Withdraw Point");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // teraSession holds the logged-in user's id and saved payout details. A missing id becomes
        // an empty string, which is still sent to the server.
        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        this.userId = sharedPreferences.getString("uId", "");
        sharedPreferences.getString("uFullName", "");
        sharedPreferences.getString("uUserName", "");
        sharedPreferences.getString("uMobile", "");
        sharedPreferences.getString("uEmail", "");
        sharedPreferences.getString("uRCode", "");
        sharedPreferences.getString("uProfile", "");
        this.googlePayCard = (CardView) findViewById(IdRes.googlePayCard);
        this.phonePeCard = (CardView) findViewById(IdRes.phonePeCard);
        this.paytmCard = (CardView) findViewById(IdRes.paytmCard);
        this.bankCard = (CardView) findViewById(IdRes.bankCard);
        this.googlePayRadio = (RadioButton) findViewById(IdRes.googlePayRadio);
        this.phonePeRadio = (RadioButton) findViewById(IdRes.phonePeRadio);
        this.paytmRadio = (RadioButton) findViewById(IdRes.paytmRadio);
        this.bankRadio = (RadioButton) findViewById(IdRes.bankRadio);
        // The card and radio fields must be assigned above first, since setupPaymentMethods sets
        // visibility and click listeners on them.
        setupPaymentMethods();
        loadBalance(this.userId);
        loadContactInfo();
        final EditText editText = (EditText) findViewById(IdRes.amountInput);
        ((Button) findViewById(IdRes.withdrawButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double amount;
                double minWithdrawal;
                // Balance may not be loaded yet; treat it as zero
                double balance = 0.0d;
                try {
                    balance = Double.parseDouble(WMoney_golden.this.availAmount);
                } catch (NumberFormatException ignored) {
                }
                String input = editText.getText().toString().trim();
                // The minimum comes from orgDetails and defaults to 1000 when absent; a stored
                // value that is not a number lowers it to 0.
                SharedPreferences orgDetails = WMoney_golden.this.getSharedPreferences("orgDetails", MODE_PRIVATE);
                String minText = orgDetails.getString("min_withdrawal", "1000");
                // Input that is not a number counts as 0 for the comparisons below, but an empty
                // field is caught first with its own message.
                try {
                    amount = Double.parseDouble(input);
                } catch (NumberFormatException ignored) {
                    amount = 0.0d;
                }
                try {
                    minWithdrawal = Double.parseDouble(minText);
                } catch (NumberFormatException ignored) {
                    minWithdrawal = 0.0d;
                }
                if (input.equals("")) {
                    Toast.makeText(WMoney_golden.this, "Enter Fund to withdraw", Toast.LENGTH_SHORT).show();
                    editText.setCursorVisible(true);
                    editText.requestFocus();
                    return;
                }
                // The checks run in this order and stop at the first failure. With a balance of
                // 500 and a minimum of 1000, entering 700 gives "Low Fund in wallet!", while 400
                // passes the balance check and then fails the minimum check.
                if (WMoney_golden.this.methodKey.isEmpty()) {
                    Toast.makeText(WMoney_golden.this, "Select Payment Method", Toast.LENGTH_LONG).show();
                } else if (amount > balance) {
                    Toast.makeText(WMoney_golden.this, "Low Fund in wallet!", Toast.LENGTH_SHORT).show();
                    editText.setCursorVisible(true);
                    editText.requestFocus();
                } else if (amount < minWithdrawal) {
                    Toast.makeText(WMoney_golden.this, "Withdrawal fund should be greater than " + minWithdrawal, Toast.LENGTH_SHORT).show();
                    editText.setCursorVisible(true);
                    editText.requestFocus();
                } else {
                    // The amount is sent as Java's text form of the double, so an input of 700
                    // goes out as "700.0".
                    double requested = Double.parseDouble(input);
                    WMoney_golden.this.submitWithdrawal("" + requested, "Request From App");
                }
            }
        });
    }

    /**
     * Fetches the wallet balance for uid. A response with "avail_amount" replaces availAmount with
     * the trimmed value, which the withdraw check compares against. A response without that key,
     * or any error, leaves the previous value in place. A value that is not a number is kept but
     * not shown, and the withdraw check counts it as 0.
     */
    private void loadBalance(final String uid) {
        final TextView textView = (TextView) findViewById(IdRes.balanceText);
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://api-host.example/api/check_avail_amount.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jSONObject = new JSONObject(response);
                    if (jSONObject.has("avail_amount")) {
                        WMoney_golden.this.availAmount = jSONObject.getString("avail_amount").trim();
                        // The value is shown through formatAmount, so a balance of "1234.56"
                        // displays as 1234.6, with no currency sign or grouping.
                        textView.setText(WMoney_golden.this.formatAmount(Double.valueOf(WMoney_golden.this.availAmount).doubleValue()) + "");
                    }
                } catch (JSONException | NumberFormatException e) {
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
                // The balance endpoint receives the wallet type and this user id as POST form
                // fields.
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
        // retry rethrows the error, so Volley makes no second attempt, and getCurrentTimeout gives
        // the wait in milliseconds for the single attempt.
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
        // The request goes on the application-level queue. Volley delivers the response on the
        // main thread, which is why the listener can update views directly.
        RApplication_golden.requests(getBaseContext()).add(stringRequest);
    }

    /**
     * Fetches the organisation list and stores whatsapp and email from its entries. Each entry
     * overwrites both fields, so the last entry wins. An entry missing a key throws and is
     * skipped, though whatsapp may already have been replaced when only email is missing.
     */
    private void loadContactInfo() {
        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest("https://api-host.example/api/organisation.php", new Response.Listener<JSONArray>() {
            @Override @SuppressLint({"SetTextI18n"})
            public void onResponse(JSONArray jSONArray) {
                for (int i = 0; i < jSONArray.length(); i++) {
                    try {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        WMoney_golden.this.whatsapp = jSONObject.getString("whatsapp");
                        WMoney_golden.this.email = jSONObject.getString("email");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // Uses the same no-retry policy as the balance request, with a 50000 ms timeout.
        jsonArrayRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
        });
        RApplication_golden.requests(this).add(jsonArrayRequest);
    }

    /**
     * Rebuilds the method list from the payout details saved in teraSession, shows only the cards
     * whose detail is usable, and wires each card so that it becomes the single selection.
     */
    private void setupPaymentMethods() {
        this.paymentMethods = new ArrayList();
        this.paytmNumber = "";
        this.phonePeNumber = "";
        this.googlePayNumber = "";
        this.bankDetails = "";
        SharedPreferences sharedPreferences = getSharedPreferences("teraSession", MODE_PRIVATE);
        this.paytmNumber = sharedPreferences.getString("uPaytm", "");
        this.phonePeNumber = sharedPreferences.getString("uPhonepe", "");
        this.googlePayNumber = sharedPreferences.getString("uGooglePe", "");
        this.bankDetails = sharedPreferences.getString("uBank", "");
        String paytm = this.paytmNumber;
        // A missing value, or the literal text "null" in any case, is treated as no detail.
        if (paytm == null || paytm.equalsIgnoreCase("null")) {
            this.paytmNumber = "";
        }
        String phonePe = this.phonePeNumber;
        if (phonePe == null || phonePe.equalsIgnoreCase("null")) {
            this.phonePeNumber = "";
        }
        String googlePay = this.googlePayNumber;
        if (googlePay == null || googlePay.equalsIgnoreCase("null")) {
            this.googlePayNumber = "";
        }
        String bank = this.bankDetails;
        if (bank == null || bank.equalsIgnoreCase("null")) {
            this.bankDetails = "";
        }
        // The bank text counts only if all three labelled parts are non-empty. Each part is the
        // text between its label and the next label, and the labels are 16, 16 and 11 characters
        // long. So "Account Holder : A B Account Number : 123 Ifsc Code : X1" yields "A B", "123"
        // and "X1".
        if (!this.bankDetails.isEmpty()) {
            String details = this.bankDetails;
            String holder = details.substring(details.indexOf("Account Holder :") + 16, this.bankDetails.indexOf("Account Number :")).trim();
            String details2 = this.bankDetails;
            String accountNumber = details2.substring(details2.indexOf("Account Number :") + 16, this.bankDetails.indexOf("Ifsc Code :")).trim();
            String details3 = this.bankDetails;
            String ifsc = details3.substring(details3.indexOf("Ifsc Code :") + 11).trim();
            if (holder.length() <= 0 || accountNumber.length() <= 0 || ifsc.length() <= 0) {
                this.bankDetails = "";
            }
        }
        // Visibility follows the same test that adds the label, so every visible card has a
        // non-empty detail to send.
        if (!this.paytmNumber.isEmpty()) {
            this.paymentMethods.add("Paytm");
            this.paytmCard.setVisibility(View.VISIBLE);
        } else {
            this.paytmCard.setVisibility(View.GONE);
        }
        if (!this.phonePeNumber.isEmpty()) {
            this.paymentMethods.add("Phonepe");
            this.phonePeCard.setVisibility(View.VISIBLE);
        } else {
            this.phonePeCard.setVisibility(View.GONE);
        }
        if (!this.googlePayNumber.isEmpty()) {
            this.paymentMethods.add("Googlepay");
            this.googlePayCard.setVisibility(View.VISIBLE);
        } else {
            this.googlePayCard.setVisibility(View.GONE);
        }
        if (!this.bankDetails.isEmpty()) {
            this.paymentMethods.add("Bank");
            this.bankCard.setVisibility(View.VISIBLE);
        } else {
            this.bankCard.setVisibility(View.GONE);
        }
        // Each card click checks its own radio and clears the other three by hand. It then records
        // the server key and the detail that submitWithdrawal sends.
        this.googlePayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WMoney_golden.this.googlePayRadio.setChecked(true);
                WMoney_golden.this.phonePeRadio.setChecked(false);
                WMoney_golden.this.paytmRadio.setChecked(false);
                WMoney_golden.this.bankRadio.setChecked(false);
                WMoney_golden.this.methodKey = "googlepay";
                WMoney_golden.this.requestNumber = WMoney_golden.this.googlePayNumber;
            }
        });
        this.phonePeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WMoney_golden.this.googlePayRadio.setChecked(false);
                WMoney_golden.this.phonePeRadio.setChecked(true);
                WMoney_golden.this.paytmRadio.setChecked(false);
                WMoney_golden.this.bankRadio.setChecked(false);
                WMoney_golden.this.methodKey = "phonepe";
                WMoney_golden.this.requestNumber = WMoney_golden.this.phonePeNumber;
            }
        });
        this.paytmCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WMoney_golden.this.googlePayRadio.setChecked(false);
                WMoney_golden.this.phonePeRadio.setChecked(false);
                WMoney_golden.this.paytmRadio.setChecked(true);
                WMoney_golden.this.bankRadio.setChecked(false);
                WMoney_golden.this.methodKey = "paytm";
                WMoney_golden.this.requestNumber = WMoney_golden.this.paytmNumber;
            }
        });
        this.bankCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WMoney_golden.this.googlePayRadio.setChecked(false);
                WMoney_golden.this.phonePeRadio.setChecked(false);
                WMoney_golden.this.paytmRadio.setChecked(false);
                WMoney_golden.this.bankRadio.setChecked(true);
                WMoney_golden.this.methodKey = "bank_details";
                WMoney_golden.this.requestNumber = WMoney_golden.this.bankDetails;
            }
        });
        // With no usable method the user is sent to the profile screen to add one, without
        // finishing this screen.
        if (this.paymentMethods.size() == 0) {
            Toast.makeText(this, "Add Your Payment Method", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, Profile_golden.class));
            overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
        }
    }

    /**
     * Posts the withdrawal as a pending debit and shows a progress dialog until a response or an
     * error comes back.
     */
    private void submitWithdrawal(final String amount, final String description) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();
        // Method 1 is Volley's POST.
        Request<String> stringRequest = new StringRequest(1, "https://api-host.example/api/withdraw_request.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so a malformed reply still closes it.
                progressDialog.dismiss();
                JsonParser jsonParser = new JsonParser(response);
                try {
                    JSONObject jSONObject = jsonParser.parse();
                    // Only the text "false" in error counts as success. Success opens the request
                    // history and passes Wallet_golden as the screen to return to.
                    if (jSONObject.getString("error").equals("false")) {
                        Intent intent = new Intent(WMoney_golden.this, WHistory_golden.class);
                        intent.putExtra("type", "request");
                        intent.putExtra("from", "com.dorritro.golden_lib.codapkga1_golden.Wallet_golden");
                        WMoney_golden.this.startActivity(intent);
                        WMoney_golden.this.overridePendingTransition(AnimRes.noAnim, AnimRes.noAnim);
                        return;
                    }
                    // Any other error value shows the server's msg, and a duration of 0 is
                    // Toast.LENGTH_SHORT. A reply that lacks error or msg ends in the catch with
                    // nothing shown.
                    Toast.makeText(WMoney_golden.this, jSONObject.getString("msg"), 0).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Fields such as methodKey and requestNumber are read when Volley builds the body.
                // The title, subject, t_type "dr", type "WALLET", tax "0" and status "pending" are
                // the same for every request.
                HashMap hashMap = new HashMap();
                hashMap.put("action", "add");
                hashMap.put("f_uid", WMoney_golden.this.userId);
                hashMap.put("title", "Money Withdraw From");
                hashMap.put("subject", "Wallet");
                hashMap.put("description", description);
                hashMap.put("t_type", "dr");
                hashMap.put("type", "WALLET");
                hashMap.put("amount", amount);
                hashMap.put("tax", "0");
                hashMap.put("status", "pending");
                hashMap.put("req_mthd", WMoney_golden.this.methodKey);
                hashMap.put("req_number", WMoney_golden.this.requestNumber);
                return hashMap;
            }

            @Override
            public Map<String, String> getHeaders() {
                return AppConfig.headers();
            }
        };
        // Uses the same no-retry policy as loadContactInfo.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }
        });
        RApplication_golden.requests(this).add(stringRequest);
    }

    /**
     * Opens the activity whose class name arrived in the "from" extra, or DataHome_golden when
     * there is none. If the name does not resolve to a class, this screen closes instead.
     */
    private void returnToPrevious() {
        String stringExtra = (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("from")) ? "com.dorritro.golden_lib.codapkga8_golden.DataHome_golden" : getIntent().getStringExtra("from");
        try {
            startActivity(new Intent(this, Class.forName(stringExtra)));
            overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
        } catch (ClassNotFoundException e) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            returnToPrevious();
        }
        // Every item is reported as handled, but only the up arrow does anything.
        return true;
    }

    /**
     * Formats with one decimal place and US symbols, so the separator is always a dot. For
     * example, 1234.56 becomes "1234.6" and 5 becomes "5.0".
     */
    public String formatAmount(double value) {
        try {
            return new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US)).format(value);
        } catch (NumberFormatException e) {
            return "" + value;
        }
    }

    /**
     * Back uses the same return path as the up arrow instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        returnToPrevious();
    }
}
