/*
 * Runs the full-screen launch screen. It reads the installed versionCode and asks a version
 * endpoint for the app's status. It then shows an update dialog, shows a maintenance popup, or
 * plays confetti while the next screen loads. The next screen depends on whether a stored uId
 * exists in the teraSession preferences. It starts after a three-second wait on a background
 * thread, and then the launcher finishes. Dismissing the maintenance popup, or refusing a
 * mandatory update, exits the app through ExitActivity_golden.
 */
package com.dorritro.golden;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import com.results.golden.adda.R;

import util.AppConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import androidx.appcompat.app.AppCompatActivity;

import com.dorritro.golden_lib.codapkga5_golden.ExitActivity_golden;

import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import nl.dionsegijn.konfetti.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Launcher_golden extends AppCompatActivity {

    private void showConfetti() {
        KonfettiView konfettiView = findViewById(R.id.konfettiView);
        // Streams yellow, green and magenta squares and circles in all directions from a strip
        // just above the view's top edge, reaching 50 past each side, for 5000 ms.
        konfettiView.build().addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                .setDirection(0.0, 359.0)
                .setSpeed(1f, 5f)
                .setFadeOutEnabled(true)
                .setTimeToLive(1000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5.0f))
                .setPosition(-50.0f, konfettiView.getWidth() + 50.0f, -50.0f, -50.0f)
                .streamFor(300, 5000L);
        // Called right after the stream starts; the three-second delay in launchNextScreen lets
        // the confetti play before the next screen opens.
        launchNextScreen();
    }

    /**
     * Proceeds to the next screen only when no update or maintenance notice is shown. A JSON error,
     * a version that is not a whole number or a network error proceeds as well. Any appid other
     * than "demoapp" leaves the launcher showing.
     */
    private void checkAppVersion(int currentVersion) {
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://demoapp.example/api/version.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("testing", "::" + response);
                        try {
                            // The reply must be a JSON array and only its first object is read; an
                            // empty array counts as a JSON error.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            String appId = jsonObject.getString("appid");

                            if (appId.equalsIgnoreCase("demoapp")) {
                                if (jsonObject.getString("type").trim().equals("1")) {
                                    // The version arrives as a string and is compared as an int:
                                    // with currentVersion 5, "7" shows the update dialog while "5"
                                    // or "4" falls through to confetti.
                                    int version = Integer.parseInt(jsonObject.getString("version"));
                                    if (String.valueOf(version).equals("")) {
                                        //View nothing
                                    } else if (version > currentVersion) {
                                        showUpdateDialog(
                                                jsonObject.getString("content"),
                                                jsonObject.getString("mandatory"),
                                                jsonObject.getString("app_url")
                                        );
                                        // Returning here keeps confetti, and so the next screen,
                                        // from starting behind the dialog.
                                        return;
                                    }
                                } else if (jsonObject.getString("type").trim().equals("2")) {
                                    showMaintenancePopup(
                                            jsonObject.getString("m_start"),
                                            jsonObject.getString("m_end"),
                                            jsonObject.getString("m_content")
                                    );
                                    return;
                                }

                                // Reached for type "1" with no newer version and for any type
                                // other than "1" or "2".
                                showConfetti();
                            }
                        } catch (JSONException | NumberFormatException e) {
                            showConfetti();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showConfetti();
                    }
                }) {

            @Override
            public java.util.Map<String, String> getHeaders() {
                return AppConfig.headers();
            }

            @Override
            protected java.util.Map<String, String> getParams() {
                java.util.Map<String, String> params = new java.util.HashMap<>();
                // type=viewall is the only POST parameter.
                params.put("type", "viewall");
                return params;
            }
        };
        RApplication_golden.requests(this).add(request);
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" (24-hour) string for display. If it cannot be parsed, the input
     * string is returned unchanged.
     */
    private String formatDate(String dateString) {
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Output uses the full month name and a 12-hour clock with an AM/PM marker, both in the
        // default locale.
        DateFormat outputFormat = new SimpleDateFormat("MMMM dd, yyyy, hh:mm aa");

        Date date = null;
        try {
            date = inputFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (date != null) ? outputFormat.format(date) : dateString;
    }

    private void launchNextScreen() {
        final String targetClass;
        // A missing or empty uId counts as signed out; AppConfig supplies both screens as class
        // names.
        SharedPreferences pref = getSharedPreferences("teraSession", MODE_PRIVATE);
        if (pref.getString("uId", "").isEmpty()) {
            targetClass = AppConfig.signedOutScreen;
        } else {
            targetClass = AppConfig.signedInScreen;
        }
        try {
            // The screen is looked up by name at run time; if the class cannot be found, nothing
            // is started and the launcher stays up.
            Class<?> clazz = Class.forName(targetClass);
            Intent intent = new Intent(getBaseContext(), clazz);
            Thread thread = new Thread() {
                public void run() {
                    try {
                        // Waits three seconds on this background thread, leaving the main thread
                        // free for the confetti.
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Placed in finally, so an interrupted sleep still starts the screen;
                        // finish then removes the launcher from the back stack.
                        startActivity(intent);
                        finish();
                    }
                }
            };
            thread.start();
        } catch (ClassNotFoundException e) {
            //Do nothing
        }
    }

    private void checkForUpdate() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Reached only when the package info loads; otherwise no request is sent and the
            // launcher stays.
            checkAppVersion(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showUpdateDialog(final String content, final String mandatory, final String appUrl) {
        // The dialog cannot be cancelled, so one of the two buttons has to be chosen.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("Update Available")
                .setMessage(content)
                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens appUrl with whatever app handles ACTION_VIEW; the launcher itself
                        // does not move on.
                        Uri url = Uri.parse(appUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, url);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mandatory must be exactly "1" to force the exit; any other value lets
                        // the user continue without updating.
                        if (mandatory.equals("1")) {
                            ExitActivity_golden.exitApp(Launcher_golden.this);
                        } else {
                            // Skips confetti and goes straight to the delayed start of the next
                            // screen.
                            launchNextScreen();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void showMaintenancePopup(String m_sDate, String m_eDate, String m_content) {
        PopupWindow pop = new PopupWindow(this);
        View layout = View.inflate(this, R.layout.gnptirokss6_golden, null);
        pop.setContentView(layout);
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setTouchable(true);
        // Focusable but not closed by outside touches; any dismissal exits the app through the
        // listener below.
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        // Context.getColor needs API 23, so older devices keep the popup's default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pop.setBackgroundDrawable(new ColorDrawable(this.getColor(R.color.transparent)));
        }
        TextView mSdate = layout.findViewById(R.id.m_s_date);
        TextView mEdate = layout.findViewById(R.id.m_e_date);
        TextView mContent = layout.findViewById(R.id.m_content);
        // Both times go through formatDate, so text not in the expected form is shown unchanged.
        mSdate.setText(formatDate(m_sDate));
        mEdate.setText(formatDate(m_eDate));
        mContent.setText(m_content);
        final Handler handler = new Handler();
        Runnable runnable = new PopupShower(this, pop, layout);
        // Shown 100 ms later through PopupShower and ShowPopupTask, which skip it if the activity
        // is finishing by then.
        handler.postDelayed(runnable, 100);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ExitActivity_golden.exitApp(Launcher_golden.this);
            }
        });
    }

    @Override
    protected void onCreate(android.os.Bundle bundle) {
        super.onCreate(bundle);
        // Full screen and a hidden action bar let the launch layout fill the display.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.gnptirokssl3_golden);
        getSupportActionBar().hide();
        // Starts the version check; the next screen opens only from its callbacks or the update
        // dialog.
        checkForUpdate();
    }
}
