/*
 * Runs one roulette round at a time on a wheel of ten segments labelled 0 to 9, beside a clock
 * that ticks in timeText. fetchGameData loads the first game row and, for an open game,
 * startCountdown counts down to its to_time. In the last minute the coin button is turned off, and
 * scheduleDeclareCheck starts polling fetchDeclaration every 5 s for the declared number. When the
 * countdown ends the wheel spins to that number, or callState becomes "Late" and the poll spins it
 * once the number arrives. A finished spin clears callState and calls fetchGameData for the next
 * round. The Volley, timer and Handler callbacks all share the game fields, declaredValue and
 * callState on the main thread.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import com.dorritro.golden.RApplication_golden;

import androidx.appcompat.app.AppCompatActivity;

import com.dorritro.golden_lib.R;

import com.android.volley.toolbox.JsonArrayRequest;

import wheel.LuckyWheelView;
import wheel.WheelItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AppConfig;

public class RouletteWheel_golden extends AppCompatActivity {
    LuckyWheelView luckyWheel;
    List<WheelItem> wheelItems = new ArrayList<>();
    TextView timeText;

    /**
     * Fields of the current game row. fetchGameData empties them before each request and again for
     * a closed game, so an empty gameId means no open game is loaded.
     */
    String gameId = "";
    String fromTime = "";
    String toTime = "";
    /**
     * Declared number as text. fetchDeclaration empties it before each poll, so it reads empty
     * while a poll is in flight.
     */
    String declaredValue = "";
    String closeStatus = "";

    //  check for fetching declare value; "Late" when the countdown ended before it came
    String callState = "";

    /**
     * Shows the time in 12-hour form, then runs itself again 550 ms later. A worker thread sleeps,
     * then posts back through a Handler on the calling thread, so every later call also runs on
     * the main thread. The shown second is at most about half a second behind. The loop ends once
     * the activity is destroyed.
     */
    private void updateClock() {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
        final Date now = new Date();
        runOnUiThread(new Runnable() { @Override public void run() { if (!isFinishing()) timeText.setText(""+(dateFormat.format(now))); } });

        final Handler h = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try { Thread.sleep(550); } catch (InterruptedException e) { e.printStackTrace(); }
                h.post(new Runnable() { @Override public void run() { if (!isDestroyed()) updateClock(); } });
            }
        }).start();
    }

    /**
     * 24-hour time of day, used as the time query parameter and as the start of the countdown.
     */
    private String currentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date cdate = new Date();
        return sdf.format(cdate);
    }

    /**
     * Blocks the screen with a spinner that cannot be cancelled. A parsed row, a parse error and a
     * network error each dismiss it.
     */
    private void fetchGameData() {

        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        progressDialog.setMessage(getString(R.string.loading_message));
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        gameId = "";
        fromTime = "";
        toTime = "";
        declaredValue = "";
        closeStatus = "";

        Request<JSONArray> request = new JsonArrayRequest(
                "https://backend.example/api/roulette_game.php?time=" + currentTime(),
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        try {
                            // Only the first row is read. An empty array throws here, so the
                            // dialog is dismissed and the fields stay empty with no countdown.
                            JSONObject obj = jsonArray.getJSONObject(0);
                            gameId = obj.getString("id");
                            fromTime = obj.getString("from_time");
                            if (fromTime == null || fromTime.equalsIgnoreCase("null")) {
                                fromTime = "";
                            }
                            toTime = obj.getString("to_time");
                            if (toTime == null || toTime.equalsIgnoreCase("null")) {
                                toTime = "";
                            }
                            declaredValue = obj.getString("declare");
                            if (declaredValue == null || declaredValue.equalsIgnoreCase("null")) {
                                declaredValue = "";
                            }
                            closeStatus = obj.getString("close");

                            // a closed game clears its data, an open one starts the countdown
                            if (closeStatus.equalsIgnoreCase("1")) {
                                gameId = "";
                                fromTime = "";
                                toTime = "";
                                declaredValue = "";
                                closeStatus = "";
                            } else {
                                // Counts from now to the row's end time. A to_time that is empty
                                // or not in HH:mm:ss form makes startCountdown return without a
                                // timer.
                                startCountdown(currentTime(), toTime);
                            }
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
            }
        });

        // Volley calls retry after a failure and the rethrow ends the request, so there is one
        // attempt with a 50000 ms timeout.
        request.setRetryPolicy(new RetryPolicy() {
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
        });
        RApplication_golden.requests(this).add(request);
    }

    /**
     * Today as yyyy-MM-dd, sent as the curdate parameter of the declaration request.
     */
    private String currentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date cdate = new Date();
        return sdf.format(cdate);
    }

    /**
     * Queues one fetchDeclaration call 5000 ms later on a Handler created inside the main-thread
     * runnable. Nothing is queued once the activity is finishing or destroyed.
     */
    private void scheduleDeclareCheck() {
        if (!isFinishing() && !isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchDeclaration();
                        }
                    }, 5000);
                }
            });
        }
    }

    /**
     * Asks for the declaration of gameId for today's date. declaredValue is emptied first, so an
     * onFinish that runs while this request is pending finds no value and sets callState to
     * "Late", and this response then spins the wheel.
     */
    private void fetchDeclaration() {
        declaredValue = "";

        Request<JSONArray> request = new JsonArrayRequest(
                "https://backend.example/api/roulette_declare.php?g_id=" + gameId + "&curdate=" + currentDate(),
                new Response.Listener<JSONArray>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        try {
                            JSONObject obj = jsonArray.getJSONObject(0);
                            gameId = obj.getString("id");
                            if (obj.getString("id").equalsIgnoreCase(gameId)) {
                                declaredValue = obj.getString("declare");
                                if (declaredValue == null || declaredValue.equalsIgnoreCase("null")) {
                                    declaredValue = "";
                                }
                                // Keeps polling every 5 s until a non-empty value arrives; a parse
                                // error, including an empty array, stops the polling. A value that
                                // comes after the countdown has ended spins the wheel here.
                                if (declaredValue.isEmpty())
                                    scheduleDeclareCheck();
                                else if (callState.equals("Late"))
                                    luckyWheel.rotateTo(Integer.parseInt(declaredValue));
                            }
                        } catch (JSONException | NumberFormatException ignored) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a network or server error, polling goes on in 5 s while a game is loaded;
                // with no gameId it ends.
                if (!gameId.isEmpty())
                    scheduleDeclareCheck();
            }
        });

        // Same single-attempt policy with a 50000 ms timeout as the game request.
        request.setRetryPolicy(new RetryPolicy() {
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
        });
        RApplication_golden.requests(this).add(request);
    }

    // countdown

    public void startCountdown(String currTime, String futTime) {

        // Both times are parsed as times of day on the same date, so only their clock difference
        // counts.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");

        Date ctime = null, ftime = null;

        try {
            ctime = simpleDateFormat.parse(currTime);
            ftime = simpleDateFormat.parse(futTime);

        } catch (ParseException e) {
            // No end time in that form (an empty one too): no countdown, as for a closed game.
            e.printStackTrace();
            return;
        }

        // From 10:15:30 to 10:20:00 the difference is 270000 ms, which splits into 30 s, 4 min, 0
        // h and 0 days.
        long tdifference = ftime.getTime() - ctime.getTime();
        long seconds = tdifference / 1000 % 60;
        long minutes = tdifference / (60 * 1000) % 60;
        long hours = tdifference / (60 * 60 * 1000) % 24;
        long days = tdifference / (24 * 60 * 60 * 1000);

        final NumberFormat twoDigitsFormat = new DecimalFormat("00");
        // For two times within one day this sum equals tdifference. An end time earlier than now,
        // such as 23:59:00 to 00:01:00, gives a negative value, and CountDownTimer then calls
        // onFinish at once with no ticks.
        long countdownTime = TimeUnit.DAYS.toMillis(days) + TimeUnit.MINUTES.toMillis(minutes) + TimeUnit.HOURS.toMillis(hours) + TimeUnit.SECONDS.toMillis(seconds);

        // Ticks about once a second with the milliseconds left.
        new CountDownTimer(countdownTime, 1000) {
            public void onTick(long millisUntilFinished) {

                twoDigitsFormat.format(TimeUnit.MILLISECONDS.toHours(millisUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(millisUntilFinished)));
                twoDigitsFormat.format(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                twoDigitsFormat.format(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                // The whole minutes of the time left, e.g. 270000 ms gives 4; it is 0 during the
                // final minute.
                final int min = Integer.parseInt(twoDigitsFormat.format(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            // In the final minute the coin button is turned off. Because callState
                            // must be empty, only the first such tick of a round starts the
                            // polling.
                            if (min <= 0) {
                                findViewById(R.id.changeCoinButton).setEnabled(false);
                                findViewById(R.id.changeCoinButton).setBackground(getResources().getDrawable(R.drawable.coin_button_off));
                                ((Button) findViewById(R.id.changeCoinButton)).setTextColor(getResources().getColor(R.color.colorBlack));

                                if (callState.isEmpty()) {
                                    callState = "Called";
                                    scheduleDeclareCheck();
                                }
                            } else {
                                // With a minute or more left, e.g. 4 min 30 s, the button is on
                                // and styled as active.
                                findViewById(R.id.changeCoinButton).setEnabled(true);
                                findViewById(R.id.changeCoinButton).setBackground(getResources().getDrawable(R.drawable.coin_button_on));
                                ((Button) findViewById(R.id.changeCoinButton)).setTextColor(getResources().getColor(R.color.colorWhite));
                            }
                        }
                    }
                });
            }

            public void onFinish() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Spins only when the declared value is an integer. When none has come
                        // yet, the polling spins the wheel once it comes; the next fetch is
                        // triggered by a finished spin.
                        if (!isFinishing()) {
                            int declaredInt;
                            try {
                                // declaredValue holds the row's declare value or a polled one;
                                // here it is used as the wheel position.
                                declaredInt = Integer.parseInt(declaredValue);
                                luckyWheel.rotateTo(declaredInt);
                            } catch (NumberFormatException ignored) {
                                if (declaredValue.isEmpty()) callState = "Late";
                            }
                        }
                    }
                });
            }
        }.start();
    }

    // countdown

    @Override
    public void onBackPressed() {

        // Back opens DataHome_golden with the enter/leave animations instead of the default
        // action, since super is not called.
        Intent i = new Intent(getBaseContext(), DataHome_golden.class);
        startActivity(i);
        overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialisation
        AppConfig.init(getApplicationContext());

        // The layout must be set before timeText, luckyWheel and the coin button are looked up
        // below.
        setContentView(R.layout.activity_roulette_wheel);

        // toolbar setting start
        getSupportActionBar().setTitle("Roulette Game");
        // toolbar setting end

        // timer
        timeText = (TextView) findViewById(R.id.timeText);
        // Schedule a clock update
        updateClock();
        // timer

        // roulette game start
        luckyWheel = (LuckyWheelView) findViewById(R.id.luckyWheel);

        // The ten segments are added in order, so list position n holds label "n". This is what
        // lets the declared digit be passed straight to rotateTo.
        WheelItem wheelItem = new WheelItem();
        wheelItem.label = "0";
        wheelItem.weight = 0;
        wheelItem.color = -1004210;
        wheelItems.add(wheelItem);

        WheelItem wheelItem2 = new WheelItem();
        wheelItem2.label = "1";
        wheelItem2.weight = 0;
        wheelItem2.color = -11697783;
        wheelItems.add(wheelItem2);

        WheelItem wheelItem3 = new WheelItem();
        wheelItem3.label = "2";
        wheelItem3.weight = 0;
        wheelItem3.color = -5032922;
        wheelItems.add(wheelItem3);

        WheelItem wheelItem4 = new WheelItem();
        wheelItem4.label = "3";
        wheelItem4.weight = 0;
        wheelItem4.color = -11778196;
        wheelItems.add(wheelItem4);

        WheelItem wheelItem5 = new WheelItem();
        wheelItem5.label = "4";
        wheelItem5.weight = 0;
        wheelItem5.color = -12082105;
        wheelItems.add(wheelItem5);

        WheelItem wheelItem6 = new WheelItem();
        wheelItem6.label = "5";
        wheelItem6.weight = 0;
        wheelItem6.color = -12930089;
        wheelItems.add(wheelItem6);

        WheelItem wheelItem7 = new WheelItem();
        wheelItem7.label = "6";
        wheelItem7.weight = 0;
        wheelItem7.color = -1677494;
        wheelItems.add(wheelItem7);

        WheelItem wheelItem8 = new WheelItem();
        wheelItem8.label = "7";
        wheelItem8.weight = 0;
        wheelItem8.color = -1637529;
        wheelItems.add(wheelItem8);

        WheelItem wheelItem9 = new WheelItem();
        wheelItem9.label = "8";
        wheelItem9.weight = 0;
        wheelItem9.color = -635789;
        wheelItems.add(wheelItem9);

        WheelItem wheelItem10 = new WheelItem();
        wheelItem10.label = "9";
        wheelItem10.weight = 0;
        wheelItem10.color = -16777077;
        wheelItems.add(wheelItem10);

        // The wheel is filled before fetchGameData runs, because the countdown and the polling may
        // spin it.
        luckyWheel.setData(wheelItems);
        luckyWheel.setRound(5);
        luckyWheel.setTouchEnabled(false);
        // roulette game end

        // change coins start
        findViewById(R.id.changeCoinButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the bet list screen with the current game id and end time; both are empty
                // when no open game is loaded.
                Intent i = new Intent(RouletteWheel_golden.this, RouletteGame_golden.class);

                i.putExtra("gId", gameId);
                i.putExtra("gClose", toTime);


                startActivity(i);
            }
        });
        // change coins end

        // roulette result start
        luckyWheel.setLuckyRoundItemSelectedListener(new LuckyWheelView.OnRoundItemSelectedListener() {
            @Override
            public void onRoundItemSelected(int index) {
                // Cleared before the next fetch so that the next round's last-minute tick can
                // start polling again.
                callState = "";
                fetchGameData();
            }
        });
        // roulette result end

        // fetching data on start
        fetchGameData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button goes through onBackPressed, so it also opens DataHome_golden.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
