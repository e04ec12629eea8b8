/*
 * Lets a user build a list of number-and-points bids for one timed game slot and send them to the
 * server in a single request. onCreate reads the session and intent extras, then loads the wallet
 * balance and the list of valid numbers for the chosen type. addBid checks each entry against that
 * list. submitBids checks the total against the wallet and the minimum, showConfirmDialog asks for
 * confirmation, checkServerTime rechecks the slot against the server clock, and placeBid posts the
 * serialised bids. After a success the activity relaunches itself, and a stored flag makes the new
 * onCreate play confetti.
 */
package com.dorritro.golden_lib.codapkga10_golden;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.dorritro.golden.RApplication_golden;

import com.dorritro.golden_lib.codapkga11_golden.GameType2_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;

import res.AlertTheme;
import res.AnimRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.MenuRes;

import bidding.BidAdapter;
import bidding.BidItem;
import bidding.NumberAdapter;
import bidding.NumberItem;
import bidding.OnBidRemovedListener;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import com.android.volley.toolbox.JsonArrayRequest;
import util.JsonParser;

import util.AppConfig;

import util.AutoTimeWarning;
import util.NetworkUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnBidRemovedListener so the bid adapter can call onBidRemoved when a row is deleted.
 * Each adapter is built with this activity as both its context and its listener.
 */
public class GameStarlineNormal_golden extends AppCompatActivity implements OnBidRemovedListener {
    /* Logged-in user id */
    String userId;

    /* UI components */
    TextView balanceView;
    TextView dateView;
    LinearLayout bidLayout;
    Button addBidButton;
    RecyclerView bidRecycler;
    /**
     * Replaced by a new adapter on every added bid and once in onCreate. onBidRemoved notifies
     * whichever instance is current.
     */
    BidAdapter bidAdapter;
    ImageView gameIcon;
    /**
     * Balance label inside the layout, set directly by loadBalance. The toolbar copy of the
     * balance goes through updateBalanceView instead.
     */
    TextView balanceText;
    Button submitButton;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    TextView errorView;
    LinearLayout contentLayout;
    EditText pointsInput;
    /**
     * Dropdown of valid numbers. During loading its input is limited to 1 or 3 characters by type,
     * matching the length check in addBid.
     */
    AutoCompleteTextView numberInput;
    /**
     * Filled asynchronously by loadNumbers. Callers replace it with a fresh list before each
     * reload, so a refresh does not append duplicates. Until the response arrives the list is
     * empty, and addBid rejects every digit.
     */
    private ArrayList<NumberItem> numbers = new ArrayList<>();
    private NumberAdapter numberAdapter;

    /* Game parameters passed via Intent */
    String gameId = "";
    /**
     * The game fields are set only when the launching intent carries extras. Otherwise they keep
     * these empty defaults.
     */
    String gameTitle = "";
    String gameMarket = "";
    /**
     * Must be in "HH:mm:ss" form, because every window check appends it to a "yyyy-MM-dd" date and
     * parses the result with isAfter.
     */
    String gameTime = "";
    String gameOpen = "";
    String gameClose = "";
    /**
     * Selects the number category in onCreate: "20" is a single digit, and "21" to "23" are
     * single, double and triple pana. Any other value leaves subGame empty and loads no number
     * list.
     */
    String typeId = "";
    String typeTitle = "";
    String typeIcon = "";
    /**
     * Derived from typeId in onCreate and sent as sub_game with the bids.
     */
    String subGame = "";

    /* Bid collection */
    List<BidItem> bids = new ArrayList<>();
    /**
     * Both strings are recomputed at the start of submitBids. showConfirmDialog reads bidPoints
     * and placeBid sends bidArray, so submitBids must run before either of them.
     */
    String bidPoints = "";
    String bidArray = "";

    /* Shared state */
    boolean isConnected;
    /**
     * Raw server string used for the wallet check in submitBids. balance holds its parsed value
     * for display and for the confirm dialog. A non-numeric reply still replaces this string but
     * leaves balance unchanged.
     */
    String availAmount= "";
    double balance        = 0;

    // ════════════════════════════════════════════════════════════════
    // WALLET BALANCE
    //    Fetches the wallet balance via the type=wallet endpoint and
    //    shows it.
    private void loadBalance(String userId) {
        // The listener acts only when the reply contains avail_amount. A reply without that field
        // leaves the refresh spinner to be stopped by another callback.
        Request<String> request = new StringRequest(Request.Method.POST, "https://app.example/api/check_avail_amount.php", response -> {
            try {
                JSONObject object = new JSONObject(response);
                if (object.has("avail_amount")) {
                    availAmount = object.getString("avail_amount");
                    // org.json's getString returns the text "null" for a JSON null. Mapping it to
                    // an empty string makes the parse below fail, so the previous balance is kept.
                    if (availAmount == null || availAmount.equalsIgnoreCase("null")) {
                        availAmount = "";
                    }

                    try {
                        balance = Double.parseDouble(availAmount);
                        // formatAmount drops the fraction, so a reply of "1250.75" is shown as
                        // 1250 with grouping separators.
                        balanceText.setText("Balance : ₹" + formatAmount(balance));
                    } catch (NumberFormatException e) {
                        // Not a number: keep the previous balance
                    }
                    // Stops the pull-to-refresh spinner that was started by the caller or by
                    // loadNumbers.
                    swipeRefresh.setRefreshing(false);

                    // Copies the new balance into the toolbar item, but only if the menu has
                    // already been created.
                    updateBalanceView();
                }
            }  catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            swipeRefresh.setRefreshing(false);
        }) {
            /** Attaches session and device headers to every request. */
            @Override
            public Map<String, String> getHeaders() {
                // AppConfig.init runs at the start of onCreate, before any request in this
                // activity is queued.
                return AppConfig.headers();
            }

            /** Body params for the wallet balance check. */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                // Sent as a form-encoded POST body. type selects the wallet lookup, and user_id is
                // the session id read in onCreate.
                p.put("type",    "wallet");
                p.put("user_id", userId);
                return p;
            }
        };
        // retry rethrows the error, so Volley makes a single attempt and any timeout or failure
        // goes straight to the error listener. The returned timeout only limits that one attempt.
        request.setRetryPolicy(new RetryPolicy() {
            @Override public void retry(VolleyError error) throws VolleyError { throw error; }
            @Override public int getCurrentTimeout() { return 5000000; }
            @Override public int getCurrentRetryCount() { return 5000000; }
        });
        RApplication_golden.requests(getBaseContext()).add(request);
    }

    // ════════════════════════════════════════════════════════════════
    // PLACE BID (SUBMIT)
    //    Posts the full bid array to the server. On success the
    //    activity restarts and a confetti animation plays in onCreate.
    private void placeBid(Button button, ProgressBar pBar) {
        // Hides the submit button and shows the spinner until a reply or an error arrives, so a
        // second tap cannot send the same bids again meanwhile.
        button.setVisibility(View.GONE);
        pBar.setVisibility(View.VISIBLE);

        // The month name follows the default locale. The date is stored under uLDate before the
        // request is sent, so it is written even if the submission fails.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String currentDateTimeString = sdf.format(new Date());
        SharedPreferences.Editor uISession = getSharedPreferences("teraSession", MODE_PRIVATE).edit();
        uISession.putString("uLDate", currentDateTimeString);
        uISession.apply();

        Request<String> request = new StringRequest(Request.Method.POST, "https://app.example/api/multibid_starlinegame.php", response -> {
            // JsonParser turns the raw reply into a JSONObject. The fields error, bid_error and
            // msg are read as strings, so error must be the exact text "false" for the success
            // path.
            JSONObject object =  new JsonParser(response).parse();
            try {
                button.setVisibility(View.VISIBLE);
                pBar.setVisibility(View.GONE);

                if(object.getString("error").equals("false")){
                    // An empty bid_error is the success path. The flag written here is read and
                    // cleared by the next onCreate, which shows the success toast and the
                    // confetti.
                    if(object.getString("bid_error").isEmpty()){
                        SharedPreferences.Editor uISession2 = getSharedPreferences("teraSession", MODE_PRIVATE).edit();
                        uISession2.putString("uiexploid", "biddone");
                        uISession2.apply();

                        Toast.makeText(GameStarlineNormal_golden.this,  object.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GameStarlineNormal_golden.this, object.getString("bid_error"), Toast.LENGTH_SHORT).show();
                    }
                    // Relaunches this activity with the same intent and extras, which gives a
                    // fresh screen with an empty bid list. This happens both when bid_error is
                    // empty and when it is set.
                    startActivity(getIntent());
                } else {
                    Toast.makeText(GameStarlineNormal_golden.this,  object.getString("msg"), Toast.LENGTH_SHORT).show();
                }

                // The balance is re-read from the server after every outcome, including a parse
                // failure (below) and a network error.
                loadBalance(userId);
            }  catch (JSONException e) {
                loadBalance(userId);
            }
        }, error -> {
            button.setVisibility(View.VISIBLE);
            pBar.setVisibility(View.GONE);
            loadBalance(userId);
        }) {
            /** Attaches session and device headers to every bid request. */
            @Override
            public Map<String, String> getHeaders() {
                return AppConfig.headers();
            }

            /** Body params for the bid submission request. */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                // Sends gameTime as both from_time and game_name, an empty to_time, the serialised
                // bids, the sub_game name and the market taken from the intent.
                p.put("type",       "start");
                p.put("u_id",       userId);
                p.put("g_id",       gameId);
                p.put("from_time",  gameTime);
                p.put("to_time",    "");
                p.put("game_name",  gameTime);
                p.put("sub_game",   subGame);
                p.put("bid_array",  bidArray);
                p.put("market",     gameMarket);
                return p;
            }
        };
        // Same single-attempt policy as loadBalance. The error is rethrown at once, so the error
        // listener restores the button and the spinner.
        request.setRetryPolicy(new RetryPolicy() {
            @Override public void retry(VolleyError error) throws VolleyError { throw error; }
            @Override public int getCurrentTimeout() { return 50000; }
            @Override public int getCurrentRetryCount() { return 50000; }
        });
        RApplication_golden.requests(this).add(request);
    }

    // ════════════════════════════════════════════════════════════════
    // BID ARRAY BUILDER
    //    Returns the sum of all bid points as a string and serialises
    //    all BidItems into "digit-points-session|" format.
    private String totalPoints() {
        // Sums the points of every bid, and blank or non-numeric entries add nothing. Example:
        // bids with points "10" and "20" give 30.0, returned as "30.0". An empty list returns
        // "0.0".
        double totalPoints = 0;
        for (BidItem item : bids) {
            if (!item.getPoints().isEmpty()) {
                try {
                    totalPoints += Double.parseDouble(item.getPoints());
                } catch (NumberFormatException e) {
                    // Not a number: skipped
                }
            }
        }
        // Concatenating a double always keeps a decimal part, and Double.parseDouble in submitBids
        // and showConfirmDialog reads it back.
        return totalPoints + "";
    }

    /**
     * Joins the bids as digit, points and session separated by "-", with "|" after each bid.
     * Example: bids (5, "10", "open") and (7, "20", "open") give "5-10-open|7-20-open|", trailing
     * separator included.
     */
    private String buildBidArray() {
        StringBuilder bidAr = new StringBuilder();
        for (BidItem item : bids) {
            bidAr.append(item.getDigit())
                    .append("-")
                    .append(item.getPoints())
                    .append("-")
                    .append(item.getSession())
                    .append("|");
        }
        // An empty list yields "". Concatenating the builder with "" converts it through toString.
        return bids.isEmpty() ? "" : bidAr + "";
    }

    // ════════════════════════════════════════════════════════════════
    // BID CLOSED DIALOG
    //    Tells the user that bidding has closed and goes back to the
    //    home screen.
    private void showBidClosedDialog() {
        // setCancelable(false) removes the back and outside-tap dismissals, so the only way out is
        // Ok, which opens the home screen.
        new AlertDialog.Builder(this, AlertTheme.alertDialog)
                .setTitle("App Alert!")
                .setMessage("Bid Time Closed")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Starts the home activity without finishing this one.
                        Intent intent = new Intent(GameStarlineNormal_golden.this, DataHome_golden.class);
                        startActivity(intent);
                        overridePendingTransition(AnimRes.enter ,AnimRes.exit );
                    }
                }).setCancelable(false).show();
    }

    // ════════════════════════════════════════════════════════════════
    // KEYBOARD TAP HANDLER
    //    Shows the soft keyboard for the tapped field if it can take
    //    input.
    private void showKeyboard(EditText editText){
        // Skips disabled or non-focusable fields, which cannot receive typed input.
        if (editText.isEnabled() && editText.isFocusable()) {
            // Posted to the view's message queue, so showSoftInput runs after the current touch
            // has been handled and the field has had a chance to take focus.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    /**
     * Drops any fraction through longValue before formatting, so 99.9 shows as 99 and -0.5 as 0.
     * The pattern adds grouping separators to the whole part.
     */
    public static String formatAmount(Number amount) {
        long value = amount.longValue();
        DecimalFormat df = new DecimalFormat("#,##,###");
        return df.format(value);
    }

    // ════════════════════════════════════════════════════════════════
    // NUMBER MASTER
    //    Fetches valid bid numbers/pana values for the selected sub-game
    //    category. Populates the AutoCompleteTextView dropdown.
    private void loadNumbers(String subGameParam) {
        // Turns the spinner on here as well. Both callbacks turn it off again.
        swipeRefresh.setRefreshing(true);
        // The caller passes sub_game already URL-encoded, such as "Single%20Pana". The reply must
        // be a JSON array of objects, each with a number field.
        JsonArrayRequest request = new JsonArrayRequest("https://app.example/api/number_master.php?sub_game="+subGameParam,
                response -> {
                    // Appends to the current numbers list, which the callers have just replaced
                    // with a new one. A malformed element is skipped, and the rest still load.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String number = jsonObject.getString("number");
                            NumberItem numberItem1 = new NumberItem(number);
                            numbers.add(numberItem1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Builds a new adapter over the whole list each time and sets it on the
                    // dropdown. Suggestions then appear after one typed character.
                    numberAdapter = new NumberAdapter(this, LayoutRes.numberDropdownItem, numbers);
                    numberInput.setAdapter(numberAdapter);

                    swipeRefresh.setRefreshing(false);

                },
                error -> {
                    swipeRefresh.setRefreshing(false);
                });
        // Single attempt, as in the other requests. On failure the dropdown keeps its previous
        // adapter, and numbers stays as the caller left it.
        request.setRetryPolicy(new RetryPolicy() {
            @Override public void retry(VolleyError error) throws VolleyError { throw error; }
            @Override public int getCurrentTimeout() { return 50000; }
            @Override public int getCurrentRetryCount() { return 50000; }
        });
        RApplication_golden.requests(this).add(request);
    }

    // ════════════════════════════════════════════════════════════════
    // BIDDING WINDOW — open / closed state
    //    Compares current time against gameTime. Disables both
    //    Add Bid and Submit Bid buttons once the window closes.
    private void updateBidButtons() {
        // Uses the device clock, not the server time that checkServerTime uses. onResume warns
        // when automatic time is off, since a changed phone clock shifts this result.
        String currentDateTimeString = currentDateTime();
        String dateOnly = currentDate();

        // Joins today's date with the slot time. Example: with gameTime "14:00:00", the window is
        // open at 13:59:30 and closed from 14:00:00 onward.
        String fullDateTimeStr = dateOnly + " " + gameTime;
        boolean isAdd = isAfter(currentDateTimeString, fullDateTimeStr);
        // The closed state disables both buttons and swaps their background and text. The open
        // branch restores all three, so a later refresh can reopen the buttons.
        if (!isAdd) {
            addBidButton.setEnabled(false);
            submitButton.setEnabled(false);

            addBidButton.setBackground(getResources().getDrawable(DrawableRes.bidClosed));
            submitButton.setBackground(getResources().getDrawable(DrawableRes.bidClosed));

            addBidButton.setText("Bidding Closed");
            submitButton.setText("Bidding Closed");
        } else {
            addBidButton.setEnabled(true);
            submitButton.setEnabled(true);

            addBidButton.setText("Add Bid");
            submitButton.setText("Submit Bid");

            addBidButton.setBackground(getResources().getDrawable(DrawableRes.bidOpen));
            submitButton.setBackground(getResources().getDrawable(DrawableRes.bidOpen));
        }
    }

    /**
     * Both helpers produce the exact patterns that isAfter parses: "yyyy-MM-dd" to be joined with
     * gameTime, and the full "yyyy-MM-dd HH:mm:ss".
     */
    private String currentDate(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }
    private String currentDateTime(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(new Date());
    }

    /**
     * Returns true only when the second time is strictly later than the first, so equal times
     * count as closed. Any parse failure also returns false, which closes bidding; this includes a
     * gameTime that is null or in another format. Example: "13:59:30" against "14:00:00" on the
     * same date is true.
     */
    public static boolean isAfter(String dateStr1, String dateStr2) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1 = dateFormat.parse(dateStr1);
            Date date2 = dateFormat.parse(dateStr2);
            return date2.after(date1);
        } catch (Exception e) {
            return false;
        }
    }

    // ════════════════════════════════════════════════════════════════
    // ADD BID  (local)
    //    Validates: digits not empty, digit length for types 20-23,
    //    digits exist in the number list, points entered and meeting
    //    the minimum. Appends a valid bid to the bids list and
    //    refreshes the RecyclerView.
    private String findNumber(String searchNumber, List<NumberItem> numbersList) {
        // Returns the marker "find" when searchNumber matches an entry, ignoring case, and ""
        // otherwise. Callers only test whether the result is empty.
        String find = "";
        for (NumberItem item : numbersList) {
            if (searchNumber.equalsIgnoreCase(item.getNumber())) {
                find = "find";
                break;
            }
        }
        return find;
    }

    /**
     * Validates the two input fields. Only a fully valid entry is added to bids, and both fields
     * are then cleared.
     */
    private void addBid() {
        SharedPreferences oSession = getSharedPreferences("orgDetails", MODE_PRIVATE);
        // point_minimum comes from the "orgDetails" preferences, with "10" as the fallback when it
        // is not stored.
        String orgMinimumPoints = oSession.getString("point_minimum", "10");

        String digit = numberInput.getText().toString().trim();
        String point = pointsInput.getText().toString().trim();
        String found =findNumber(digit, numbers);

        // Points that cannot be parsed stay 0 and then fail the minimum check whenever the minimum
        // is above zero. Example: with minimum "10", points "5" are rejected, while "10" passes
        // because only values below the minimum are refused.
        double playDouble = 0 ;
        try {
            playDouble = Double.parseDouble(point);
        } catch (NumberFormatException e) {
            // Not a number: keep the default
        }

        double orgMinimumPointsValue = 0 ;
        try {
            orgMinimumPointsValue = Double.parseDouble(orgMinimumPoints);
        } catch (NumberFormatException e) {
            // Not a number: keep the default
        }

        // Checks run in a fixed order and stop at the first failure. Each failure shows a toast
        // and puts focus and the cursor on the field at fault.
        if (digit.isEmpty()) {
            Toast.makeText(GameStarlineNormal_golden.this, "Enter Digits", Toast.LENGTH_SHORT).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();

        } else if ((typeId.equalsIgnoreCase("20") && digit.length() != 1) ||
                (typeId.equalsIgnoreCase("21") && digit.length() != 3) ||
                (typeId.equalsIgnoreCase("22") && digit.length() != 3) ||
                (typeId.equalsIgnoreCase("23") && digit.length() != 3)) {
            // Length rules per type are one digit for "20" and three for "21" to "23". Other types
            // skip this length rule and rely only on the number list.
            Toast.makeText(GameStarlineNormal_golden.this, "Invalid Digits", Toast.LENGTH_SHORT).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();

        } else if (found.isEmpty()) {
            // Also reached for every digit when no list has been loaded for the current type.
            Toast.makeText(GameStarlineNormal_golden.this, "Invalid Digits", Toast.LENGTH_LONG).show();
            numberInput.setCursorVisible(true);
            numberInput.requestFocus();

        } else if (point.isEmpty()) {
            Toast.makeText(GameStarlineNormal_golden.this, "Enter Points", Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();

        }  else if (playDouble < orgMinimumPointsValue) {
            Toast.makeText(GameStarlineNormal_golden.this, "Points should be greater than " + orgMinimumPoints, Toast.LENGTH_SHORT).show();
            pointsInput.setCursorVisible(true);
            pointsInput.requestFocus();

        } else {
            pointsInput.setText("");
            numberInput.setText("");

            // Every bid added here gets the session "open". A digit that is already listed is kept
            // as a separate row.
            bids.add(new BidItem(digit, point, "open"));
            // Binds a new adapter over the same bids list, with this activity receiving removal
            // callbacks.
            bidAdapter = new BidAdapter(GameStarlineNormal_golden.this, bids, GameStarlineNormal_golden.this);
            bidRecycler.setAdapter(bidAdapter);

            bidRecycler.setVisibility(View.VISIBLE);
            bidLayout.setVisibility(View.VISIBLE);
        }
    }

    // ════════════════════════════════════════════════════════════════
    // SUBMIT BIDS  (local validation)
    //     Builds the bid array, then checks:
    //     1. Total cost ≤ wallet balance
    //     2. Points meet minimum
    //     If both pass, shows the confirmation dialog.
    private void submitBids() {
        // Clearing both strings before rebuilding means an array from an earlier submit is never
        // reused.
        bidPoints = "";
        bidArray = "";

        bidArray = buildBidArray();
        bidPoints = totalPoints();

        SharedPreferences oSession = getSharedPreferences("orgDetails", MODE_PRIVATE);
        // point_price defaults to "1" and converts total points into a wallet amount. Example:
        // price 1 and bids of 10 and 20 give an amount of 30; with availAmount "25" the user sees
        // "Low points in wallet!".
        String orgPointPrice = oSession.getString("point_price", "1");
        String orgMinimumPoints = oSession.getString("point_minimum", "10");

        // Validate inputs
        double totalPoints = 0;
        try {
            totalPoints = Double.parseDouble(bidPoints);
        } catch (NumberFormatException e) {
            // Not a number: keep the default
        }

        // For types "19" and "24", the summed points are multiplied by the number of bids before
        // pricing. Example: two bids summing 30 become 60.
        if (typeId.equalsIgnoreCase("19") || typeId.equalsIgnoreCase("24")) {
            int bidCount = 1;
            try {
                bidCount = bids.size();
            } catch (NumberFormatException e) {
                // Not reached: size() does not parse
            }

            totalPoints = totalPoints * bidCount;
        }

        double orgPointPriceValue = 0;
        try {
            orgPointPriceValue = Double.parseDouble(orgPointPrice);
        } catch (NumberFormatException e) {
            // Not a number: keep the default
        }

        double orgMinimumPointsValue = 0;
        try {
            orgMinimumPointsValue = Double.parseDouble(orgMinimumPoints);
        } catch (NumberFormatException e) {
            // Not a number: keep the default
        }

        double amount = orgPointPriceValue * totalPoints;

        // Parsed from the raw server string. An empty or non-numeric value counts as 0, so any
        // positive amount then fails the wallet check.
        double availAmountDouble= 0;
        try {
            availAmountDouble = Double.parseDouble(availAmount);
        } catch (NumberFormatException e) {
            // Not a number: keep the default
        }

        // Checks run in this order: empty list, then wallet, then the minimum on the total. A low
        // balance is therefore reported before a low total.
        if (bids.size() == 0) {
            Toast.makeText(GameStarlineNormal_golden.this, "No Bid Added", Toast.LENGTH_SHORT).show();
        } else if (amount > availAmountDouble) {
            Toast.makeText(GameStarlineNormal_golden.this, "Low points in wallet!", Toast.LENGTH_SHORT).show();
        } else {
            if (totalPoints < orgMinimumPointsValue) {
                Toast.makeText(GameStarlineNormal_golden.this, "Points should be greater than " + orgMinimumPoints, Toast.LENGTH_SHORT).show();
                pointsInput.setCursorVisible(true);
                pointsInput.requestFocus();
            } else {
                // Reached only after all checks pass. By this point bidPoints and bidArray are set
                // for the dialog and for the request.
                showConfirmDialog();
            }
        }
    }

    // Shows the balance in the toolbar item, hidden while it is zero.
    private void updateBalanceView() {
        // Returns early while the toolbar view is not yet bound. onCreateOptionsMenu calls this
        // method again once the view exists.
        if (balanceView == null){ return; }
        // A zero balance hides the toolbar amount instead of showing 0. Visibility is changed only
        // when it differs from the current state.
        if (balance == 0) {
            if (balanceView.getVisibility() == View.GONE) return;
            balanceView.setVisibility(View.GONE);
        } else {
            balanceView.setText(formatAmount(balance));
            if (balanceView.getVisibility() == View.VISIBLE) return;
            balanceView.setVisibility(View.VISIBLE);
        }
    }

    // Server time verification
    private void checkServerTime() {
        // Hides submit and shows the spinner while the server time is fetched. On success,
        // placeBid keeps them in that state until its own reply arrives.
        submitButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        Request<String> request = new StringRequest(Request.Method.POST, "https://app.example/api/date_time.php",
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Uses the server's date and time, so the phone clock plays no part at
                        // this step. Example: a server time of 13:58:00 against a gameTime of
                        // "14:00:00" goes on to placeBid.
                        if (json.has("date") && json.has("time")) {
                            String currentDateStr = json.getString("date");
                            String currentTimeStr = json.getString("time");

                            String currentDateTimeString = currentDateStr + " " + currentTimeStr;
                            currentDateTimeString = currentDateTimeString.trim().trim();
                            String biddingTimeString = currentDateStr + " " + gameTime;
                            biddingTimeString = biddingTimeString.trim().trim();

                            boolean isAdd = isAfter(currentDateTimeString, biddingTimeString);
                            if (!isAdd) {
                                showBidClosedDialog();
                            } else {
                                placeBid(submitButton, progressBar);
                            }
                        } else {
                            // A reply missing either field, a JSON error and a network error are
                            // all treated as a closed window.
                            showBidClosedDialog();
                        }
                    } catch (JSONException e) {
                        showBidClosedDialog();
                    }
                },
                error -> { showBidClosedDialog(); }) {
            @Override
            public Map<String, String> getHeaders() { return AppConfig.headers(); }

            // Sends an empty form body together with the common headers.
            @Override
            protected Map<String, String> getParams() { return new HashMap<>(); }
        };

        // Single attempt. Any error ends in the closed-bid dialog.
        request.setRetryPolicy(new RetryPolicy() {
            @Override public void retry(VolleyError error) throws VolleyError { throw error; }
            @Override public int getCurrentTimeout() { return 5000000; }
            @Override public int getCurrentRetryCount() { return 5000000; }
        });
        RApplication_golden.requests(getBaseContext()).add(request);
    }

    // ════════════════════════════════════════════════════════════════
    // CONFIRM BID DIALOG
    //     Shows a dialog with game title, bid count, total points,
    //     wallet balance and remaining balance. On Confirm calls
    //     checkServerTime() which re-verifies the window before submitting.
    @SuppressLint("SetTextI18n")
    private void showConfirmDialog() {
        // Non-cancelable dialog, so it closes only through Confirm or Cancel.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(LayoutRes.dialogConfirmBid);
        dialog.setCancelable(false);

        TextView gameTitleTv = dialog.findViewById(IdRes.gameTitle);
        TextView gameBidTv = dialog.findViewById(IdRes.totalBids);
        TextView gamePointTv = dialog.findViewById(IdRes.totalPoints);
        TextView gameBalTv = dialog.findViewById(IdRes.walletBalance);
        TextView BalRemTv = dialog.findViewById(IdRes.remainingBalance);

        // The amount shown is bidPoints times point_price. Example: 30 points at price 1 show
        // 30.0, and with a balance of 100 the remaining line shows 70.0.
        SharedPreferences oSession = getSharedPreferences("orgDetails", MODE_PRIVATE);
        String orgPointPrice = oSession.getString("point_price", "1");

        // Validate inputs
        double totalPoints = 0;
        try {
            totalPoints = Double.parseDouble(bidPoints);
        } catch (NumberFormatException e) {
        }

        double pointAmount = 0;
        try {
            pointAmount = Double.parseDouble(orgPointPrice);
        } catch (NumberFormatException e) {
        }

        double amount = pointAmount * totalPoints;
        String amountStr = "" + amount;

        double balanceDouble = 0;
        try {
            // Uses balance, the last parsed wallet value, rather than the availAmount string. The
            // String.valueOf round trip always parses.
            balanceDouble = Double.parseDouble(String.valueOf(balance));
        } catch (NumberFormatException e) {
        }

        double balRem = balanceDouble - amount;

        gameTitleTv.setText(gameTitle + " (" + typeTitle + ")");
        gameBidTv.setText(bids.size() + "");
        gamePointTv.setText(" " + formatPoints(amount));
        gameBalTv.setText(" " + formatPoints(balanceDouble));
        BalRemTv.setText(" " + formatPoints(balRem));

        Button yesBtn = dialog.findViewById(IdRes.confirmButton);
        // Confirm closes the dialog and runs the server-time check, which places the bid only if
        // the slot is still open.
        yesBtn.setOnClickListener(v -> {
            dialog.dismiss();
            checkServerTime();
        });

        Button noBtn = dialog.findViewById(IdRes.cancelButton);
        noBtn.setOnClickListener(v -> dialog.dismiss());

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawableResource(DrawableRes.dialogBackground);
        dialog.show();
    }

    @Override
    public void onBidRemoved(int position) {
        // position is the adapter index. notifyItemRemoved animates the row away, and
        // notifyDataSetChanged then rebinds the remaining rows so their stored positions match the
        // list. Example: removing index 1 of three bids leaves indices 0 and 1.
        bids.remove(position);
        bidAdapter.notifyItemRemoved(position);
        bidAdapter.notifyDataSetChanged();

        // Hides both the list and its container when the last bid is removed.
        bidLayout.setVisibility(bids.size() == 0 ? View.GONE : View.VISIBLE);
        bidRecycler.setVisibility(bids.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back opens the game-type screen with the game extras only. super is not called, so this
        // activity is not finished here.
        Intent intent = new Intent(GameStarlineNormal_golden.this, GameType2_golden.class);
        intent.putExtra("gameId", gameId);
        intent.putExtra("gameTitle", gameTitle);
        intent.putExtra("gameMarket", gameMarket);
        intent.putExtra("gameOpen", gameOpen);
        intent.putExtra("gameClose", gameClose);
        startActivity(intent);
        overridePendingTransition(AnimRes.enter ,AnimRes.exit );
    }

    // ════════════════════════════════════════════════════════════════
    // ONCREATE / INIT
    //    Reads the SharedPreferences session and intent extras,
    //    plays the confetti animation after a successful bid,
    //    binds views, wires click listeners and loads the
    //    number list for the selected game type.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any request is queued, since every request in this activity reads
        // AppConfig.headers().
        AppConfig.init(getApplicationContext());

        setContentView(LayoutRes.activityGameStarlineNormal);
        Toolbar toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar home arrow is handled in onOptionsItemSelected, which opens the same screen
        // as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferences pref = getSharedPreferences("teraSession", MODE_PRIVATE);
        userId = pref.getString("uId", "");
        String fullName = pref.getString("uFullName","");
        String userName = pref.getString("uUserName","");
        String mobile = pref.getString("uMobile","");
        String email = pref.getString("uEmail","");
        String referralCode = pref.getString("uRCode","");
        String profileImage = pref.getString("uProfile","");

        // Extras are read only when present. A missing extra makes its field null rather than
        // empty.
        if (getIntent().getExtras() != null) {
            gameId = getIntent().getStringExtra("gameId");
            gameTitle = getIntent().getStringExtra("gameTitle");
            gameMarket = getIntent().getStringExtra("gameMarket");
            gameTime = getIntent().getStringExtra("gameTime");
            gameOpen = getIntent().getStringExtra("gameOpen");
            gameClose = getIntent().getStringExtra("gameClose");

            typeId = getIntent().getStringExtra("typeId");
            typeTitle = getIntent().getStringExtra("typeTitle");
            typeIcon = getIntent().getStringExtra("typeIcon");
        }

        // This is the flag placeBid sets after a successful submission. Clearing it before the
        // animation means the confetti plays only on the first create after that success.
        String celebration = pref.getString("uiexploid","");
        if(!celebration.isEmpty()){
            SharedPreferences.Editor uISession2 = getSharedPreferences("teraSession", MODE_PRIVATE).edit();
            uISession2.putString("uiexploid", "");
            uISession2.apply();

            Toast.makeText(getBaseContext(), "Bid successfully added." , Toast.LENGTH_SHORT).show();

            KonfettiView konfettiView = findViewById(IdRes.konfettiView);
            konfettiView.setVisibility(View.VISIBLE);
            // Streams squares and circles in three colours from just above the view, at 300
            // particles per second for 3000 ms. Each particle fades out within 1000 ms.
            konfettiView.build()
                    .addColors(Color.YELLOW, Color.BLACK, Color.WHITE)
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 5f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(1000L)
                    .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                    .addSizes(new Size(12, 5f))
                    .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                    .streamFor(300, 3000L);
        }

        // Initialize views
        TextView gameTitleTv = findViewById(IdRes.gameTitle);
        gameTitleTv.setText(gameTitle);
        gameTitleTv.setSelected(true);

        // Maps the type id to the sub_game name sent with the bids. This mapping runs once, at
        // creation.
        if (typeId.equalsIgnoreCase("20")) {
            subGame = "Digit";
        } else if (typeId.equalsIgnoreCase("21")) {
            subGame = "Single Pana";
        } else if (typeId.equalsIgnoreCase("22")) {
            subGame = "Double Pana";
        } else if (typeId.equalsIgnoreCase("23")) {
            subGame = "Triple Pana";
        }

        String formattedDate ;
        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        // The displayed date uses the default locale, separate from the fixed patterns used for
        // the time checks.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM, dd  yyyy", Locale.getDefault());
        formattedDate = dateFormat.format(currentDate);

        balanceText = findViewById(IdRes.balanceText);
        dateView = findViewById(IdRes.dateText);
        dateView.setText(formattedDate);

        bidLayout = findViewById(IdRes.bidLayout);
        addBidButton = findViewById(IdRes.addBidButton);
        bidRecycler = findViewById(IdRes.bidRecycler);
        bidRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts empty on every create, including the relaunch after a successful bid.
        bids = new ArrayList<>();
        bidAdapter = new BidAdapter(GameStarlineNormal_golden.this, bids, GameStarlineNormal_golden.this);
        bidRecycler.setAdapter(bidAdapter);

        gameIcon = findViewById(IdRes.typeIcon);
        // typeIcon carries a drawable resource id as a decimal string. An empty value hides the
        // icon.
        if (!typeIcon.isEmpty()) {
            gameIcon.setImageResource(Integer.parseInt(typeIcon));
            gameIcon.setVisibility(View.VISIBLE);
        } else {
            gameIcon.setVisibility(View.GONE);
        }

        submitButton = findViewById(IdRes.submitBidButton);
        progressBar = findViewById(IdRes.progressBar);
        swipeRefresh = findViewById(IdRes.swipeRefresh);
        errorView = findViewById(IdRes.noConnectionText);

        swipeRefresh.setColorSchemeColors(
                Color.RED,
                Color.GREEN,
                Color.BLUE,
                Color.CYAN
        );

        contentLayout = findViewById(IdRes.contentLayout);
        pointsInput = findViewById(IdRes.pointsInput);
        numberInput = findViewById(IdRes.digitInput);
        // Suggestions start after one typed character.
        numberInput.setThreshold(1);

        // Returning false keeps the field's normal touch handling, so focus and the cursor still
        // move while the keyboard is requested.
        pointsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(pointsInput);
                return false;
            }
        });

        numberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(numberInput);
                return false;
            }
        });

        // Checks the device clock again at tap time. An open window leads to submitBids; a closed
        // one only shows a toast, and the buttons keep their current state.
        submitButton.setOnClickListener(v -> {
            String currentDateTimeString = currentDateTime();
            String dateOnly = currentDate();
            String fullDateTimeStr = dateOnly + " " + gameTime;

            boolean isAdd = isAfter(currentDateTimeString, fullDateTimeStr);
            if (isAdd) {
                submitBids();
            }  else {
                Toast.makeText(GameStarlineNormal_golden.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
            }
        });

        // Applies the same time check as submit before adding an entry to the local list.
        addBidButton.setOnClickListener(v -> {
            String currentDateTimeString = currentDateTime();
            String dateOnly = currentDate();
            String fullDateTimeStr = dateOnly + " " + gameTime;


            boolean isAdd = isAfter(currentDateTimeString, fullDateTimeStr);
            if (!isAdd) {
                Toast.makeText(GameStarlineNormal_golden.this, "Bidding window is closed", Toast.LENGTH_SHORT).show();
                return;
            }
            addBid();
        });

        // Pull-to-refresh repeats the initial load. It checks connectivity, refreshes the button
        // state and the balance, and reloads the number list for the type.
        swipeRefresh.setOnRefreshListener(
                () -> {
                    // This method performs the actual data-refresh operation.
                    isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
                    if (isConnected) {
                        errorView.setVisibility(View.GONE);
                        updateBidButtons();
                        loadBalance(userId);
                        contentLayout.setVisibility(View.VISIBLE);

                        // Each branch sets the input length, replaces numbers with an empty list,
                        // then reloads it. A type outside "20" to "23" loads nothing, and only
                        // loadBalance's callbacks can then stop the spinner.
                        if (typeId.equalsIgnoreCase("20")) {
                            InputFilter[] filters = new InputFilter[1];
                            filters[0] = new InputFilter.LengthFilter(1);
                            numberInput.setFilters(filters);
                            numbers = new ArrayList<>();
                            loadNumbers("Single%20Digits");

                        } else if (typeId.equalsIgnoreCase("21")) {
                            InputFilter[] filters = new InputFilter[1];
                            filters[0] = new InputFilter.LengthFilter(3);
                            numberInput.setFilters(filters);
                            numbers = new ArrayList<>();
                            loadNumbers("Single%20Pana");

                        } else if (typeId.equalsIgnoreCase("22")) {
                            InputFilter[] filters = new InputFilter[1];
                            filters[0] = new InputFilter.LengthFilter(3);
                            numberInput.setFilters(filters);
                            numbers = new ArrayList<>();
                            loadNumbers("Double%20Pana");

                        } else if (typeId.equalsIgnoreCase("23")) {
                            InputFilter[] filters = new InputFilter[1];
                            filters[0] = new InputFilter.LengthFilter(3);
                            numberInput.setFilters(filters);
                            numbers = new ArrayList<>();
                            loadNumbers("Triple%20Pana");

                        }

                    } else {
                        // Offline, this shows the error text and stops the spinner. Buttons and
                        // lists are left as they were.
                        errorView.setVisibility(View.VISIBLE);
                        swipeRefresh.setRefreshing(false);
                    }
                });

        // The initial load uses the same connectivity check. When offline, only a later pull can
        // start the load.
        isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
        if (!isConnected) {
            errorView.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);
        } else {
            errorView.setVisibility(View.GONE);
            //load data
            swipeRefresh.post(() -> {
                updateBidButtons();
                loadBalance(userId);
                swipeRefresh.setRefreshing(true);
                // The bid container starts hidden and reappears when addBid adds the first entry.
                bidLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                if (typeId.equalsIgnoreCase("20")) {
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(1);
                    numberInput.setFilters(filters);
                    numbers = new ArrayList<>();
                    loadNumbers("Single%20Digits");

                } else if (typeId.equalsIgnoreCase("21")) {
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(3);
                    numberInput.setFilters(filters);
                    numbers = new ArrayList<>();
                    loadNumbers("Single%20Pana");

                } else if (typeId.equalsIgnoreCase("22")) {
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(3);
                    numberInput.setFilters(filters);
                    numbers = new ArrayList<>();
                    loadNumbers("Double%20Pana");

                } else if (typeId.equalsIgnoreCase("23")) {
                    InputFilter[] filters = new InputFilter[1];
                    filters[0] = new InputFilter.LengthFilter(3);
                    numberInput.setFilters(filters);
                    numbers = new ArrayList<>();
                    loadNumbers("Triple%20Pana");

                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the wallet item, binds its text view, and fills it at once, since loadBalance
        // may already have finished.
        getMenuInflater().inflate(MenuRes.walletMenu, menu);
        MenuItem menuItem = menu.findItem(IdRes.walletItem);

        menuItem.setVisible(true);
        View actionView = menuItem.getActionView();

        balanceView = actionView.findViewById(IdRes.walletBalanceText);
        updateBalanceView();

        // Taps on the custom action view are routed to onOptionsItemSelected, which only acts on
        // the home id.
        actionView.setOnClickListener(v -> GameStarlineNormal_golden.this.onOptionsItemSelected(menuItem));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Same navigation as back. It passes the game extras but not gameTime or the type fields.
        if (id == android.R.id.home) {
            Intent intent = new Intent(GameStarlineNormal_golden.this, GameType2_golden.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("gameTitle", gameTitle);
            intent.putExtra("gameMarket", gameMarket);
            intent.putExtra("gameOpen", gameOpen);
            intent.putExtra("gameClose", gameClose);
            startActivity(intent);
            overridePendingTransition(AnimRes.enter ,AnimRes.exit );
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reads the global auto-time setting, where 0 means automatic date and time is turned
            // off. The local window checks depend on the phone clock. A missing setting is
            // ignored.
            int autoTime = Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME);
            if (autoTime == 0) {
                // Show the dialog when automatic date & time is disabled
                new AutoTimeWarning(this);

            }
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    /**
     * Formats with US symbols and one decimal place and no grouping, so 150 becomes "150.0" and
     * 12.34 becomes "12.3". The catch returns the plain double text.
     */
    public String formatPoints(double points) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            DecimalFormat formatter = new DecimalFormat("##0.0", symbols);
            return formatter.format(points);
        } catch (NumberFormatException e) {
            return points + "";
        }
    }

}
