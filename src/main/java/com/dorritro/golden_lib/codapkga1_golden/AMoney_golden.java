/*
 * Lets a signed-in user add money to a wallet by paying through a UPI app. onCreate reads the
 * session, wires four payment-method cards to the shared paymentMethod field, and starts the
 * balance and organisation requests. Pressing the pay button checks the amount against the stored
 * minimum. It then either opens a WhatsApp chat or calls addWallet, which registers the
 * transaction on the server, stores the returned transactionId and amount, and calls
 * startUpiPayment. Each payment outcome is sent back through updateWalletStatus, so the shared
 * fields must be set in that order before each step reads them.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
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

import com.android.volley.toolbox.StringRequest;
import com.dorritro.golden.RApplication_golden;

import com.dorritro.golden_lib.codapkga5_golden.ExitActivity_golden;
import com.dorritro.golden_lib.codapkga6_golden.PaymentApp;
import com.dorritro.golden_lib.codapkga6_golden.UpiPayment2;
import com.dorritro.golden_lib.codapkga6_golden.UpiPaymentListener;
import com.dorritro.golden_lib.codapkga6_golden.UpiPaymentResult;

import util.AppConfig;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.android.volley.toolbox.JsonArrayRequest;
import util.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;
import res.Strings;

import s2.d_2;
import s2.f_2;
import s2.g_2;

public class AMoney_golden extends AppCompatActivity {

    /**
     * Read from the "teraSession" preferences in onCreate, with "" when absent. It is sent as
     * user_id by fetchAvailableAmount and as f_uid by addWallet.
     */
    String userId;
    /**
     * Holds the trimmed server string from the last balance response; it is set only when that
     * response contains avail_amount.
     */
    String availAmount = "";
    /**
     * Stays "gpay" until a card is tapped; the card listeners set it to "gpay", "phonepe", "paytm"
     * or "upi". The pay button and startUpiPayment branch on it case-insensitively, and it is sent
     * as t_method in both wallet requests.
     */
    String paymentMethod = "gpay";
    /**
     * Filled by loadOrganisation; each array element overwrites both fields, so the last element
     * that has them wins.
     */
    String  whatsappNumber;
    String orgEmail;

    /**
     * Reset to "" when a payment starts and set to the payment result's text; sent as t_response.
     * When addWallet runs it still holds the previous payment's text in this activity, or "".
     */
    String paymentResponse = "";

    /**
     * Both are set from a successful addWallet response and read by startUpiPayment; amount must
     * parse as a double there.
     */
    String transactionId = "", amount = "";

    //region TOP Menu Section With Payment method
    CardView gpayCard, phonepeCard,paytmCard,upiCard;
    /**
     * Kept mutually exclusive by hand in the card click listeners: each listener checks its own
     * radio and unchecks the other three.
     */
    RadioButton gpayRadio, phonepeRadio,paytmRadio,upiRadio;

    //endregion

    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Both back and the action-bar up button come here instead of the default finish. A caller can
     * name the destination with a "from" extra holding a fully qualified class name.
     */
    private void returnToHome() {
        String pathHome = "com.dorritro.golden_lib.codapkga8_golden.DataHome_golden";

        if(getIntent().getExtras() != null)
        {
            if(getIntent().getExtras().containsKey("from"))
            {pathHome = getIntent().getStringExtra("from");}
        }

        try {

            // Reflection needs the full class name; an unknown name lands in the catch and just
            // finishes this activity.
            Class clsHome = Class.forName(pathHome);

            // When the target class loads, the new screen is started with custom animations and
            // this activity is not finished here.
            Intent intent = new Intent(getBaseContext(),clsHome);
            startActivity(intent);
            overridePendingTransition(AnimRes.enter, AnimRes.exit);

        } catch (ClassNotFoundException e) {
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        returnToHome();
    }

    //region API
    private void fetchAvailableAmount(final String userId) {

        // Posts type=wallet and user_id, then shows avail_amount formatted to one decimal. Network
        // errors and replies without that key leave the balance text untouched.
        final TextView totalBalance = (TextView) findViewById(IdRes.availAmountText);

        Request<String> balanceRequest = new StringRequest(Request.Method.POST,
                "https://wallet-service.example/api/check_avail_amount.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("avail_amount")) {
                                availAmount = jsonObject.getString("avail_amount").trim();
                                // Example: a server value of " 1234.56 " is trimmed, parsed to
                                // 1234.56 and shown as "1234.6"; "250" is shown as "250.0".
                                totalBalance.setText("" + formatAmount(Double.valueOf(availAmount)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                return AppConfig.headers();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "wallet");
                params.put("user_id",userId);
                return params;
            }
        };

        // Rethrowing from retry makes Volley give up after the first failure or timeout, so the
        // large retry count never causes a second attempt. The timeout is 5,000,000 ms.
        balanceRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 5000000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 5000000;
            }
        });

        RApplication_golden.requests(getBaseContext()).add(balanceRequest);

    }


    /**
     * Creates the wallet transaction on the server before any payment app opens. The record is
     * posted with status "failure", and updateWalletStatus later overwrites it with the real
     * outcome.
     */
    private void addWallet(final String amount) {
        final ProgressDialog progress2 = new ProgressDialog(this);
        // The dialog is dismissed in both the success and error listeners, so every finished
        // request clears it.
        progress2.show();

        Request<String> addWalletRequest = new StringRequest(Request.Method.POST,
                "https://wallet-service.example/api/add_wallet.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress2.dismiss();

                        JsonParser jsonParser = new JsonParser(response);
                        JSONObject jsonObject = jsonParser.parse();

                        try {
                            // The server flags success with the string "false" in error; any other
                            // value takes the error branch, and a missing key throws
                            // JSONException.
                            if (jsonObject.getString("error").equals("false")) {

                                // The payment uses the transaction id and amount echoed by the
                                // server, not the amount typed in. Both are stored in fields
                                // because startUpiPayment reads them from there.
                                transactionId = jsonObject.getString("trans_id");
                                AMoney_golden.this.amount = jsonObject.getString("amount");
                                startUpiPayment();


                            } else {
                                String errorMssg = jsonObject.getString("msg");
                                Toast.makeText(AMoney_golden.this, errorMssg, Toast.LENGTH_SHORT).show();
                                // A reply that carries a login key clears the user, organisation
                                // and KalOffData preferences and then exits the app, forcing a
                                // fresh sign-in.
                                if (jsonObject.has("login")) {
                                    // clear USER SESSION
                                    SharedPreferences sharedPreferences =getSharedPreferences("teraSession", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.clear();
                                    editor.apply();
                                    // clear CLIENT Organisation SESSION
                                    SharedPreferences sharedPreferences2 =getSharedPreferences("orgDetails", MODE_PRIVATE);
                                    SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                                    editor2.clear();
                                    editor2.apply();

                                    // clear CLIENT KALOFF SESSION
                                    SharedPreferences sharedPreferences4 =getSharedPreferences("KalOffData", MODE_PRIVATE);
                                    SharedPreferences.Editor editor4 = sharedPreferences4.edit();
                                    editor4.clear();
                                    editor4.apply();
                                    ExitActivity_golden.exitApp((getBaseContext()));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only dismisses the dialog; no transaction is stored and no
                // payment starts.
                progress2.dismiss();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                return AppConfig.headers();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // userId and paymentMethod are read when Volley builds the body, not when
                // addWallet is called.
                params.put("f_uid", userId);
                params.put("title", "Added to");
                params.put("subject", "Wallet");
                params.put("description", "From Online");
                params.put("t_type", "cr");
                params.put("type", "WALLET");
                // This is the method argument, which shadows the field; the pay button passes the
                // parsed entry, for example "500.0".
                params.put("amount", amount);
                params.put("tax", "0");
                params.put("status", "failure");
                params.put("t_method", paymentMethod);
                params.put("t_response", paymentResponse);

                return params;
            }
        };

        // Same single-attempt policy as the balance request, with a 50,000 ms timeout.
        addWalletRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        RApplication_golden.requests(this).add(addWalletRequest);
    }

    private void loadOrganisation() {

        // A plain GET for the organisation list. It runs alongside the balance request from
        // onCreate, and its errors are ignored.
        Request<JSONArray> orgListReq = new JsonArrayRequest("https://wallet-service.example/api/organisation.php", new Response.Listener<JSONArray>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONArray response) {

                for (int i = 0; i < response.length(); i++) {
                    try {

                        // An element missing "whatsapp" throws before anything is assigned. An
                        // element missing only "email" still updates whatsappNumber but leaves
                        // orgEmail as it was.
                        JSONObject jObj = response.getJSONObject(i);
                        whatsappNumber = jObj.getString("whatsapp");
                        orgEmail = jObj.getString("email");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        orgListReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        // Adding request to request queue
        RApplication_golden.requests(this).add(orgListReq);
    }

    /**
     * Reports a payment outcome ("success", "failed", "cancel" or "pending") for the given
     * transaction together with the method and the raw result text. Only an accepted "success"
     * changes the screen.
     */
    private void updateWalletStatus(final String tId, final String status) {
        final ProgressDialog progress2 = new ProgressDialog(this);
        progress2.show();

        // Volley's Request.Method.POST has the value 1, so this is a POST like the other wallet
        // calls.
        Request<String> tabListReq = new StringRequest(1,
                "https://wallet-service.example/api/wallet_status.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress2.dismiss();

                        JsonParser jsonParser = new JsonParser(response);
                        JSONObject jsonObject = jsonParser.parse();

                        try {
                            if (jsonObject.getString("error").equals("false")) {
                                // Any other status, and any reply whose error is not "false",
                                // leaves the user on this screen after the dialog closes.
                                if(status.equalsIgnoreCase("success"))
                                {
                                    Toast.makeText(AMoney_golden.this, "Payment Success", Toast.LENGTH_SHORT).show();
                                    // The success screen is started on top of this activity; this
                                    // activity is not finished.
                                    startActivity(new Intent(getBaseContext(),PSuccess_golden.class));
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress2.dismiss();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                return AppConfig.headers();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("trans_id", tId);
                params.put("status", status);
                params.put("t_method", paymentMethod);
                // paymentResponse holds the result text captured by the payment callback before
                // this call.
                params.put("t_response", paymentResponse);

                return params;
            }
        };


        tabListReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }
        });

        RApplication_golden.requests(this).add(tabListReq);
    }
    //endregion

    //region UPI payment
    public String formatAmount(double amt)
    {
        String amount = "";
        try {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);

            DecimalFormat decimalFormat = new DecimalFormat("##0.0",otherSymbols);
            amount = decimalFormat.format(amt);

        } catch (NumberFormatException e) {
            amount = ""+amt;
        }

        return amount;
    }

    /**
     * Launches the selected payment app for the transaction stored by addWallet. Payees come from
     * the "orgDetails" preferences, keyed by method. A paymentMethod that matches no branch starts
     * nothing.
     */
    public void startUpiPayment()
    {
        paymentResponse = "";

        SharedPreferences sharedPreferences3 =getSharedPreferences("orgDetails", MODE_PRIVATE);
        String upiId = sharedPreferences3.getString("upi", "");
        String phonepe = sharedPreferences3.getString("phonepe", "");
        String gpay = sharedPreferences3.getString("gpay", "");
        String paytm = sharedPreferences3.getString("paytm", "");

        // The payee name and note both come from the app name string resource, for example name
        // "X" gives the note "X : Wallet".
        String name = ""+ getString(Strings.appName);
        String note = ""+getString(Strings.appName)+" : Wallet";
        String tId = transactionId;
        // the reference id keeps only the digits of the transaction id
        tId = tId.replaceAll("[^0-9]", "");
        // The server-returned amount is turned into a double and then back to text for the apps,
        // so "500" is sent as "500.0". A non-numeric value throws here, before any app opens.
        double transactionAmount = Double.parseDouble(amount);

        if(paymentMethod.equalsIgnoreCase("upi"))
        {
            // The "upi" branch passes this activity, upiId, name, transactionId, the digits-only
            // tId, note and the amount text to the builder.
            g_2 mPaymentReq = new g_2.b_2()
                    .h(this)
                    .e(upiId)
                    .d(name)
                    .f(transactionId)
                    .g(tId)
                    .c(note)
                    .b(""+transactionAmount)
                    .a();

            // Callbacks a() and e() report "cancel", b() reports "failed" and c() reports
            // "success". d(result) only stores the result text for the next status update.
            mPaymentReq.a(new d_2() {
                @Override
                public void a() {
                    updateWalletStatus(transactionId, "cancel");
                    Toast.makeText(AMoney_golden.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void b() {
                    // payment failed
                    updateWalletStatus(transactionId, "failed");
                    Toast.makeText(AMoney_golden.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void c() {
                    updateWalletStatus(transactionId, "success");

                }

                @Override
                public void d(f_2 result) {
                    paymentResponse = result.toString();
                }

                @Override
                public void e() {
                    updateWalletStatus(transactionId, "cancel");
                    Toast.makeText(AMoney_golden.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                }

            });

            mPaymentReq.b();

        }

        else if(paymentMethod.equalsIgnoreCase("gpay"))
        {
            // The "gpay" branch uses the payee from the "gpay" preference and an empty merchant
            // code. The listener below maps the app's status onto the server's status words.
            UpiPayment2.UpiPaymentBuilder mUpi = new UpiPayment2.UpiPaymentBuilder(this)
                    .setPaymentApp(PaymentApp.GOOGLE_PAY)
                    .setPayeeVpa(gpay)
                    .setPayeeName(name)
                    .setTransactionId(transactionId)
                    .setTransactionRefId(tId)
                    .setMerchantCode("")
                    .setDescription(note)
                    .setAmount(""+transactionAmount);
            // If building or starting the payment throws, the trace is printed and no status
            // update is sent. The server record keeps the status addWallet gave it.
            try {


                UpiPayment2 mPayment = mUpi.build();
                mPayment.setPaymentStatusListener(new UpiPaymentListener() {
                    @Override
                    public void onTransactionCompleted(UpiPaymentResult upiResult) {
                        paymentResponse = upiResult.toString();

                        // SUCCESS reports "success", SUBMITTED is treated as a cancel and FAILURE
                        // as failed. Any other status value sends no update.
                        switch (upiResult.getStatus()) {
                            case SUCCESS:
                                updateWalletStatus(transactionId, "success");
                                break;
                            case SUBMITTED:
                                updateWalletStatus(transactionId, "cancel");
                                Toast.makeText(AMoney_golden.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                                break;
                            case FAILURE:
                                updateWalletStatus(transactionId, "failed");
                                Toast.makeText(AMoney_golden.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    @Override
                    public void onTransactionCancelled() {
                        updateWalletStatus(transactionId, "cancel");
                        Toast.makeText(AMoney_golden.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                    }
                });
                mPayment.startPayment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if(paymentMethod.equalsIgnoreCase("phonepe"))
        {
            // Identical to the "gpay" branch except for the app and the "phonepe" payee
            // preference.
            UpiPayment2.UpiPaymentBuilder mUpi = new UpiPayment2.UpiPaymentBuilder(this)
                    .setPaymentApp(PaymentApp.PHONE_PE)
                    .setPayeeVpa(phonepe)
                    .setPayeeName(name)
                    .setTransactionId(transactionId)
                    .setTransactionRefId(tId)
                    .setMerchantCode("")
                    .setDescription(note)
                    .setAmount(""+transactionAmount);
            try {
                UpiPayment2 mPayment = mUpi.build();
                mPayment.setPaymentStatusListener(new UpiPaymentListener() {
                    @Override
                    public void onTransactionCompleted(UpiPaymentResult upiResult) {
                        paymentResponse = upiResult.toString();

                        switch (upiResult.getStatus()) {
                            case SUCCESS:
                                updateWalletStatus(transactionId, "success");
                                break;
                            case SUBMITTED:
                                updateWalletStatus(transactionId, "cancel");
                                Toast.makeText(AMoney_golden.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                                break;
                            case FAILURE:
                                updateWalletStatus(transactionId, "failed");
                                Toast.makeText(AMoney_golden.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    @Override
                    public void onTransactionCancelled() {
                        updateWalletStatus(transactionId, "cancel");
                        Toast.makeText(AMoney_golden.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                    }
                });

                mPayment.startPayment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        else if(paymentMethod.equalsIgnoreCase("paytm"))
        {
            // Identical to the other app branches except for the app and the "paytm" payee
            // preference, and for what it reports on SUCCESS.
            UpiPayment2.UpiPaymentBuilder mUpi = new UpiPayment2.UpiPaymentBuilder(this)
                    .setPaymentApp(PaymentApp.PAYTM)
                    .setPayeeVpa(paytm)
                    .setPayeeName(name)
                    .setTransactionId(transactionId)
                    .setTransactionRefId(tId)
                    .setMerchantCode("")
                    .setDescription(note)
                    .setAmount(""+transactionAmount);
            try {
                UpiPayment2 mPayment = mUpi.build();
                mPayment.setPaymentStatusListener(new UpiPaymentListener() {
                    @Override
                    public void onTransactionCompleted(UpiPaymentResult upiResult) {
                        paymentResponse = upiResult.toString();

                        switch (upiResult.getStatus()) {
                            case SUCCESS:
                                // On this branch SUCCESS reports "pending", so updateWalletStatus
                                // never opens the success screen for it.
                                updateWalletStatus(transactionId, "pending");
                                break;
                            case SUBMITTED:
                                updateWalletStatus(transactionId, "cancel");
                                Toast.makeText(AMoney_golden.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                                break;
                            case FAILURE:
                                updateWalletStatus(transactionId, "failed");
                                Toast.makeText(AMoney_golden.this, "Payment Failed", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                    @Override
                    public void onTransactionCancelled() {
                        updateWalletStatus(transactionId, "cancel");
                        Toast.makeText(AMoney_golden.this, "Payment Cancel", Toast.LENGTH_SHORT).show();
                    }
                });

                mPayment.startPayment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //endregion

    public void openWhatsApp(String amount, String type)
    {
        // The number is read from the "orgDetails" preferences, not from the whatsappNumber field,
        // so it works before loadOrganisation finishes.
        SharedPreferences sharedPreferences3 =getSharedPreferences("orgDetails", MODE_PRIVATE);
        String whatsappNumber = sharedPreferences3.getString("whatsapp", "");

        // The literal text "null" is treated like a missing number, as it can arrive as a stored
        // string.
        if(whatsappNumber==null || whatsappNumber.equalsIgnoreCase("null") || whatsappNumber.isEmpty())
        {
            Toast.makeText(this, "WhatsApp number is not available now, try again later", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Strips - + . ^ : , and spaces so the phone parameter is digits only, for example "+1
            // 555-0100" becomes "15550100".
            String replaceString=whatsappNumber.replaceAll("[-+.^:,]","").replaceAll(" ","");

            // The chat opens with the fixed text "Hello Admin" through whatever app handles the
            // ACTION_VIEW link.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://api.whatsapp.com/send?phone=%s&text=%s", replaceString, "Hello Admin")));
            startActivity(intent);
        }



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            returnToHome();
        }
        // Returning true for every item marks each one as handled; only the home item does
        // anything.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Runs before the requests queued below, all of which take their headers from
        // AppConfig.headers().
        AppConfig.init(getApplicationContext());
        //region access shared preferences
        setContentView(LayoutRes.activityMain);
        getSupportActionBar().setTitle("Add Point");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences sharedPreferences=getSharedPreferences("teraSession", MODE_PRIVATE);
        // With no stored session userId is "", and the balance request is still sent with that
        // value.
        userId = sharedPreferences.getString("uId","");
        String name = sharedPreferences.getString("uFullName", "");
        String username = sharedPreferences.getString("uUserName", "");
        String mobile = sharedPreferences.getString("uMobile", "");
        String email = sharedPreferences.getString("uEmail", "");
        String refferalCode = sharedPreferences.getString("uRCode", "");
        String profile = sharedPreferences.getString("uProfile", "");

        // Top Menu Card View Init

        gpayCard = (CardView) findViewById(IdRes.gpayCard);
        phonepeCard =(CardView) findViewById(IdRes.phonepeCard);
        paytmCard = (CardView) findViewById(IdRes.paytmCard);
        upiCard = (CardView) findViewById(IdRes.upiCard);

        gpayRadio = (RadioButton) findViewById(IdRes.gpayRadio);
        phonepeRadio = (RadioButton) findViewById(IdRes.phonepeRadio);
        paytmRadio = (RadioButton) findViewById(IdRes.paytmRadio);
        upiRadio = (RadioButton) findViewById(IdRes.upiRadio);

        // Each of the four card listeners checks its own radio, clears the other three and sets
        // the matching paymentMethod key; the pay button reads that key.
        gpayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpayRadio.setChecked(true);
                phonepeRadio.setChecked(false);
                paytmRadio.setChecked(false);
                upiRadio.setChecked(false);
                paymentMethod = "gpay";
            }
        });

        phonepeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpayRadio.setChecked(false);
                phonepeRadio.setChecked(true);
                paytmRadio.setChecked(false);
                upiRadio.setChecked(false);
                paymentMethod = "phonepe";
            }
        });
        paytmCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpayRadio.setChecked(false);
                phonepeRadio.setChecked(false);
                paytmRadio.setChecked(true);
                upiRadio.setChecked(false);
                paymentMethod = "paytm";
            }
        });
        upiCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpayRadio.setChecked(false);
                phonepeRadio.setChecked(false);
                paytmRadio.setChecked(false);
                upiRadio.setChecked(true);
                paymentMethod = "upi";
            }
        });

        //endregion

        //region APIs

        fetchAvailableAmount(userId);
        loadOrganisation();

        //endregion

        //region UI Init
        final EditText etAmount = (EditText) findViewById(IdRes.amountInput);
        Button btnPayNow = (Button) findViewById(IdRes.payButton);

        // Validates the entry and picks a path. The app must be installed and its payee configured
        // for addWallet to run; otherwise the admin is contacted on WhatsApp with the amount.
        btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String enteredAmount = etAmount.getText().toString().trim();

                SharedPreferences sharedPreferences3 =getSharedPreferences("orgDetails", MODE_PRIVATE);
                // Without a stored min_deposit the minimum defaults to 500.
                String orgMinDeposit = sharedPreferences3.getString("min_deposit", "500");
                String upiId = sharedPreferences3.getString("upi", "");
                String phonepe = sharedPreferences3.getString("phonepe", "");
                String gpay = sharedPreferences3.getString("gpay", "");
                String paytm = sharedPreferences3.getString("paytm", "");

                // Text that does not parse leaves enteredValue at 0, so with the default minimum
                // "abc" is rejected as too small.
                double enteredValue = 0;
                try {
                    enteredValue = Double.parseDouble(enteredAmount);
                } catch (NumberFormatException e) {
                }

                double minDeposit = Double.parseDouble(orgMinDeposit);
                double tempTotalAmount=0;
                // Empty input is checked first so it gets its own message instead of the
                // minimum-amount one.
                if (enteredAmount.equals("")) {
                    Toast.makeText(AMoney_golden.this, "Enter Point to add", Toast.LENGTH_SHORT).show();
                    etAmount.setCursorVisible(true);
                    etAmount.requestFocus();
                } else if (enteredValue < minDeposit) {
                    Toast.makeText(AMoney_golden.this, "Add Fund point should be greater than "+minDeposit, Toast.LENGTH_SHORT).show();
                    etAmount.setCursorVisible(true);
                    etAmount.requestFocus();
                } else {

                    // without the payment app or a configured payee, the admin is contacted on WhatsApp
                    if(paymentMethod.equalsIgnoreCase("gpay"))
                    {
                        if(!isPackageInstalled("com.google.android.apps.nbu.paisa.user"))
                        {
                            tempTotalAmount = Double.parseDouble(enteredAmount);
                            openWhatsApp(""+tempTotalAmount, "deposit");
                        }
                        else
                        {
                            if(gpay==null || gpay.equalsIgnoreCase("null") || gpay.isEmpty())
                            {
                                Toast.makeText(AMoney_golden.this, "Currently, we are not accepting payment through GPay app, please contact on our number.", Toast.LENGTH_SHORT).show();
                                tempTotalAmount = Double.parseDouble(enteredAmount);
                                openWhatsApp(""+tempTotalAmount, "deposit");
                            }
                            else
                            {
                                tempTotalAmount = Double.parseDouble(enteredAmount);
                                // The amount is sent as the text of a double, so an entry of "750"
                                // goes to the server as "750.0".
                                addWallet(""+tempTotalAmount);
                            }

                        }
                    }
                    else if(paymentMethod.equalsIgnoreCase("phonepe"))
                    {
                        if(!isPackageInstalled("com.phonepe.app"))
                        {
                            tempTotalAmount = Double.parseDouble(enteredAmount);
                            openWhatsApp(""+tempTotalAmount, "deposit");
                        }
                        else
                        {
                            if(phonepe==null || phonepe.equalsIgnoreCase("null") || phonepe.isEmpty())
                            {
                                Toast.makeText(AMoney_golden.this, "Currently, we are not accepting payment through Phonepe app, please contact on our number.", Toast.LENGTH_SHORT).show();
                                tempTotalAmount = Double.parseDouble(enteredAmount);
                                openWhatsApp(""+tempTotalAmount, "deposit");
                            }
                            else
                            {
                                tempTotalAmount = Double.parseDouble(enteredAmount);
                                addWallet(""+tempTotalAmount);
                            }
                        }

                    }
                    else if(paymentMethod.equalsIgnoreCase("paytm"))
                    {
                        if(!isPackageInstalled("net.one97.paytm"))
                        {
                            tempTotalAmount = Double.parseDouble(enteredAmount);
                            openWhatsApp(""+tempTotalAmount, "deposit");
                        }
                        else
                        {
                            if(paytm==null || paytm.equalsIgnoreCase("null") || paytm.isEmpty())
                            {
                                Toast.makeText(AMoney_golden.this, "Currently, we are not accepting payment through Paytm app, please contact on our number.", Toast.LENGTH_SHORT).show();
                                tempTotalAmount = Double.parseDouble(enteredAmount);
                                openWhatsApp(""+tempTotalAmount, "deposit");
                            }
                            else
                            {
                                tempTotalAmount = Double.parseDouble(enteredAmount);
                                addWallet(""+tempTotalAmount);

                            }
                        }

                    }
                    else if(paymentMethod.equalsIgnoreCase("upi"))
                    {
                        // The "upi" branch checks no installed package; only a configured upi
                        // payee decides between addWallet and WhatsApp.
                        if(upiId==null || upiId.equalsIgnoreCase("null") || upiId.isEmpty())
                        {
                            Toast.makeText(AMoney_golden.this, "Currently, we are not accepting payment through Other app, please contact on our number.", Toast.LENGTH_SHORT).show();
                            tempTotalAmount = Double.parseDouble(enteredAmount);
                            openWhatsApp(""+tempTotalAmount, "deposit");
                        }
                        else
                        {
                            tempTotalAmount = Double.parseDouble(enteredAmount);
                            addWallet(""+tempTotalAmount);
                        }
                    }


                }
            }
        });
        //endregion

    }

}
