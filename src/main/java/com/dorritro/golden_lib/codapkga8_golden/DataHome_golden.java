package com.dorritro.golden_lib.codapkga8_golden;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorritro.golden.RApplication_golden;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.dorritro.golden_lib.R;
import com.dorritro.golden_lib.codapkga1_golden.AMoney_golden;
import com.dorritro.golden_lib.codapkga1_golden.GameRate_golden;
import com.dorritro.golden_lib.codapkga1_golden.History;
import com.dorritro.golden_lib.codapkga1_golden.Kyc;
import com.dorritro.golden_lib.codapkga1_golden.WMoney_golden;
import com.dorritro.golden_lib.codapkga1_golden.Wallet_golden;
import com.dorritro.golden_lib.codapkga2_golden.ChatPage_golden;
import com.dorritro.golden_lib.codapkga5_golden.ExitActivity_golden;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import util.AppConfig;

import games.GameAdapter;
import games.GameItem;

import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maes.tech.intentanim.CustomIntent;

import com.android.volley.toolbox.JsonArrayRequest;

import nl.joery.animatedbottombar.AnimatedBottomBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.AutoTimeWarning;
import util.NetworkUtils;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

public class DataHome_golden extends AppCompatActivity {
    RecyclerView gameList;
    ProgressBar progressBar;
    LinearLayout loggedInLayout;
    LinearLayout userLayout;
    private Toolbar toolbar;
    boolean isConnected;
    SwipeRefreshLayout swipeRefresh;
    Menu optionsMenu;
    TextView walletText;
    String userId;
    LinearLayout guestLayout;
    LinearLayout starlineLayout;
    LinearLayout galiLayout;
    LinearLayout rouletteLayout;
    String userFullName;
    String userName;
    String userMobile;
    String userEmail;
    GameAdapter gameAdapter;
    boolean backPressedOnce = false;
    String availAmount = "";
    double walletAmount = 0.0;
    SliderLayout sliderLayout;
    TextView noInternetText;
    String orgEmail = "";
    String orgPhone = "";
    String whatsappNumber = "";
    String telegramLink = "";
    String upiId = "";
    String pointPrice = "";
    String minBid = "";
    String minWithdrawal = "";
    String minDeposit = "";
    String marketName1 = "";
    String marketName2 = "";
    List<GameItem> games = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    String sliderId = "", sliderImageUrl = "";
    HashMap<String, String> sliderImages = new HashMap<String, String>();
    String withdrawOpenTime = "", withdrawCloseTime = "";
    String phonePeId = "", googlePayId = "", paytmId = "";
    String appVersionName = "", appVersionCode = "", deviceName = "", macAddress = "", fcmToken = "";

    private void updateWalletText() {
        if (walletText == null)
            return;
        if (walletAmount == 0.0) {
            if (walletText.getVisibility() == View.GONE)
                return;
            walletText.setVisibility(View.GONE);
        } else {
            walletText.setText(formatAmount(walletAmount));
            if (walletText.getVisibility() == View.VISIBLE)
                return;
            walletText.setVisibility(View.VISIBLE);
        }
    }

    private void checkAppVersion() {
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            checkVersion(pinfo.versionCode);
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
    }
    private void initDeviceInfo() {
        appVersionName = "";
        deviceName = "";
        macAddress = "";
        fcmToken = "";
        Context context = getApplicationContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion = pInfo.versionName;
        if (appVersion != null) {
            appVersionName = appVersion;
        }
        int verCode = pInfo.versionCode;
        appVersionCode = verCode + "";
        String deviceNames = getDeviceName();
        if (deviceNames != null) {
            deviceName = deviceNames;
        }
        String macID = getWifiMacAddress();
        if (macID != null) {
            macAddress = macID;
        }
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                fcmToken = task.getResult();
            }
        });
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                updateProfile(userId, "App Version : " + appVersionName + "." + appVersionCode + " Device : " + deviceName, macAddress, fcmToken);
            }
        }, 500);
    }

    private void checkAccountStatus(String userId) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://sampleapp.example/api/customer.php",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("error") && jsonObject.getString("error").equals("true")) {
                            SharedPreferences sessionPre = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                            sessionPre.edit().clear().apply();
                            SharedPreferences orgPre = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
                            orgPre.edit().clear().apply();
                            SharedPreferences koPre = getSharedPreferences("KalOffData", Context.MODE_PRIVATE);
                            koPre.edit().clear().apply();
                            ExitActivity_golden.exitApp(getBaseContext());
                        } else {
                            refreshSessionState();
                        }
                    } catch (JSONException e) {
                        refreshSessionState();
                    }
                }, error -> refreshSessionState()) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return AppConfig.headers();
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> map = new HashMap();
                    map.put("type", "user_details");
                    map.put("id", userId);
                    return map;
                }
                };
                request.setRetryPolicy(new RetryPolicy() {
                    public void retry(VolleyError error) throws VolleyError {
                        throw error;
                    }

                    public int getCurrentTimeout() {
                        return 5000000;
                    }

                    public int getCurrentRetryCount() {
                        return 5000000;
                    }
                });
        RApplication_golden.requests(getBaseContext()).add(request);
    }

    private void fetchWalletBalance(String userId) {
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://sampleapp.example/api/check_avail_amount.php", response -> {
            try {
                JSONObject jo = new JSONObject(response);
                if (jo.has("avail_amount")) {
                    availAmount = jo.getString("avail_amount");
                    if (availAmount == null || availAmount.equalsIgnoreCase("null")) {
                        availAmount = "";
                    }
                    try {
                        walletAmount = Double.parseDouble(availAmount);
                    } catch (NumberFormatException ignored) {
                    }
                    updateWalletText();
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }, error -> {
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return AppConfig.headers();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap();
                map.put("type", "wallet");
                map.put("user_id", userId);
                return map;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            public int getCurrentTimeout() {
                return 5000000;
            }

            public int getCurrentRetryCount() {
                return 5000000;
            }
        });
        RApplication_golden.requests(getBaseContext()).add(request);
    }

    private void openWhatsApp() {
        if (whatsappNumber != null && !whatsappNumber.equalsIgnoreCase("null") && !whatsappNumber.isEmpty()) {
            String cleanNumber = whatsappNumber.replaceAll("[-+.^:,]", "");
            cleanNumber = cleanNumber.replaceAll(" ", "");
            String message = "Hello Admin";
            final String url = String.format("https://api.whatsapp.com/send?phone=%s&text=%s", cleanNumber, message);
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    }

    private void refreshSessionState() {
        SharedPreferences sharedPref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        String fullName = sharedPref.getString("uFullName", "");
        String userName = sharedPref.getString("uUserName", "");
        String email = sharedPref.getString("uEmail", "");
        String phone = sharedPref.getString("uMobile", "");
        if (fullName.equalsIgnoreCase("null"))
            fullName = "";
        if (userName.equalsIgnoreCase("null"))
            userName = "";
        if (email.equalsIgnoreCase("null"))
            email = "";
        if (phone == null || phone.equalsIgnoreCase("null"))
            phone = "";
        if (phone.equalsIgnoreCase("9000000001") || phone.equalsIgnoreCase("9000000002")) {
            SharedPreferences sharedPref1 = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref1.edit();
            editor.putString("app_action", "0");
            editor.apply();
        }
        if (phone.equalsIgnoreCase("9000000003")) {
            SharedPreferences sharedPref2 = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref2.edit();
            editor.putString("app_action", "0");
            editor.apply();
        }
        clearIfTestUserContains(fullName);
        clearIfTestUserExact(fullName);
        clearIfTestUserContains(userName);
        clearIfTestUserExact(userName);
        clearIfTestUserContains(email);
        clearIfTestUserExact(email);
        applyAppActionVisibility();
    }

    private void applyAppActionVisibility() {
        SharedPreferences sharedPref = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String appAction = sharedPref.getString("app_action", "0");

        galiLayout.setVisibility(View.GONE);
        starlineLayout.setVisibility(View.GONE);
        rouletteLayout.setVisibility(View.GONE);
        sliderLayout.setVisibility(View.GONE);

        if (appAction.equalsIgnoreCase("1")) {
            RelativeLayout myBottomLayout = findViewById(R.id.myBottomLayout);
            myBottomLayout.setVisibility(View.VISIBLE);

            Menu menu = optionsMenu;
            menu.findItem(R.id.item_wallet).setVisible(true);
            menu.findItem(R.id.item_share).setVisible(false);
            guestLayout.setVisibility(View.GONE);

            loggedInLayout.setVisibility(View.VISIBLE);
            galiLayout.setVisibility(View.GONE);
            starlineLayout.setVisibility(View.GONE);
            rouletteLayout.setVisibility(View.GONE);
            sliderLayout.setVisibility(View.GONE);

            userLayout.setVisibility(View.VISIBLE);
            String starlineVisible = sharedPref.getString("strgame", "0");
            String gdGameVisible = sharedPref.getString("gdgame", "0");
            String rouGameVisible = sharedPref.getString("rougame", "0");
            String sliderVisible = sharedPref.getString("slider", "0");

            if (gdGameVisible.equalsIgnoreCase("1")) {
                galiLayout.setVisibility(View.VISIBLE);
            } else {
                galiLayout.setVisibility(View.GONE);
            }
            if (starlineVisible.equalsIgnoreCase("1")) {
                starlineLayout.setVisibility(View.VISIBLE);
            } else {
                starlineLayout.setVisibility(View.GONE);
            }
            if (rouGameVisible.equalsIgnoreCase("1")) {
                rouletteLayout.setVisibility(View.VISIBLE);
            } else {
                rouletteLayout.setVisibility(View.GONE);
            }
            if (sliderVisible.equals("1")) {
                loadSliderImages();
            }
            fetchWalletBalance(userId);
            loadSessionUser();
        } else {

            RelativeLayout myBottomLayout = findViewById(R.id.myBottomLayout);
            myBottomLayout.setVisibility(View.GONE);

            Menu menu = optionsMenu;
            menu.findItem(R.id.item_wallet).setVisible(false);
            menu.findItem(R.id.item_share).setVisible(true);
            guestLayout.setVisibility(View.VISIBLE);

            loggedInLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);
            galiLayout.setVisibility(View.GONE);
            starlineLayout.setVisibility(View.GONE);
            rouletteLayout.setVisibility(View.GONE);
            sliderLayout.setVisibility(View.GONE);
        }
        loadOrganisation();
        loadGames();
        initDeviceInfo();
    }

    private void updateGameVisibility() {
        SharedPreferences sharedPref = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String starlineVisible = sharedPref.getString("strgame", "0");
        String gdGameVisible = sharedPref.getString("gdgame", "0");
        String rouGameVisible = sharedPref.getString("rougame", "0");
        String sliderVisible = sharedPref.getString("slider", "0");
        if (gdGameVisible.equalsIgnoreCase("1")) {
            galiLayout.setVisibility(View.VISIBLE);
        } else {
            galiLayout.setVisibility(View.GONE);
        }
        if (starlineVisible.equalsIgnoreCase("1")) {
            starlineLayout.setVisibility(View.VISIBLE);
        } else {
            starlineLayout.setVisibility(View.GONE);
        }

        if (rouGameVisible.equalsIgnoreCase("1")) {
            rouletteLayout.setVisibility(View.VISIBLE);
        } else {
            rouletteLayout.setVisibility(View.GONE);
        }
        if (sliderVisible.equals("1")) {
            loadSliderImages();
        } else {
            sliderLayout.setVisibility(View.GONE);
        }
    }

    private void loadSessionUser() {
        SharedPreferences sharedPref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId = sharedPref.getString("uId", "");
        String fullName = sharedPref.getString("uFullName", "");
        String userName = sharedPref.getString("uUserName", "");
        userMobile = sharedPref.getString("uMobile", "");
        userEmail = sharedPref.getString("uEmail", "");
    }

    private void checkVersion(int verCode) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://sampleapp.example/api/version.php",
                response -> {
                    try {
                        JSONArray versions = new JSONArray(response);
                        JSONObject jsonObject = versions.getJSONObject(0);
                        String appid = jsonObject.getString("appid");
                        if (appid.equalsIgnoreCase("demoapp")) {
                            if (jsonObject.has("app_action")) {
                                String appAction = jsonObject.getString("app_action");
                                if (appAction == null || appAction.equalsIgnoreCase("null") || appAction.isEmpty()) {
                                    appAction = "0";
                                }
                                SharedPreferences sharedPref = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPref.edit();
                                editor.putString("app_action", appAction);
                                editor.apply();
                            }
                            SharedPreferences sharedPref = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("appUrl", jsonObject.getString("app_url"));
                            editor.apply();
                            if (jsonObject.getString("type").trim().equals("1")) {
                                int tempVer = Integer.parseInt(jsonObject.getString("version"));
                                if (!String.valueOf(tempVer).equals("") && tempVer > verCode) {
                                    showUpdateDialog(
                                            jsonObject.getString("content"),
                                            jsonObject.getString("mandatory"),
                                            jsonObject.getString("app_url"));
                                } else {
                                    loadUserDetails(userId);
                                }
                            } else if (jsonObject.getString("type").trim().equals("2")) {
                                String m_start = jsonObject.getString("m_start");
                                String m_end = jsonObject.getString("m_end");
                                String m_content = jsonObject.getString("m_content");
                                showNoticePopup(m_start, m_end, m_content);
                            } else {
                                loadUserDetails(userId);
                            }
                        }
                    } catch (JSONException e) {
                        loadUserDetails(userId);
                    }
                }, error -> loadUserDetails(userId)) {
            @Override
            public Map<String, String> getHeaders() {
                return AppConfig.headers();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap();
                map.put("type", "viewall");
                return map;
            }
        };
        RApplication_golden.requests(this).add(request);
    }

    private String capitalizeFirst(String text) {
        if (text == null || text.length() == 0)
            return "";
        char first = text.charAt(0);
        if (Character.isUpperCase(first))
            return text;
        return Character.toUpperCase(first) + text.substring(1);
    }

    private String formatDateTime(String openTime) {
        String inputPattern = "yyyy-MM-dd hh:mm:ss";
        String outputPattern = "MMMM dd, yyyy, hh:mm aa";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        try {
            date = inputFormat.parse(openTime);
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        if (date != null)
            return outputFormat.format(date);
        else
            return openTime;
    }

    // Sets app_action to "0" when the value contains one of the listed test names.
    private void clearIfTestUserContains(String value) {
        if (value.contains("john") || value.contains("John") || value.contains("johndoe") || value.contains("Johndoe")
                || value.contains("playstore") || value.contains("Playstore") || value.contains("playstorecnx")
                || value.contains("Playstorecnx") || value.contains("9000000004")) {
            SharedPreferences sharedPref = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("app_action", "0");
            editor.apply();
        }
    }

    private void hideAllViews() {
        MenuItem item = optionsMenu.findItem(R.id.item_wallet);
        item.setVisible(false);
        item = optionsMenu.findItem(R.id.item_share);
        item.setVisible(false);
        guestLayout.setVisibility(View.GONE);
        gameList.setVisibility(View.GONE);
        loggedInLayout.setVisibility(View.GONE);
        userLayout.setVisibility(View.GONE);
        galiLayout.setVisibility(View.GONE);
        starlineLayout.setVisibility(View.GONE);
        rouletteLayout.setVisibility(View.GONE);
        sliderLayout.setVisibility(View.GONE);
        RelativeLayout myRelativeLayout = findViewById(R.id.myBottomLayout);
        myRelativeLayout.setVisibility(View.GONE);
    }

    // Sets app_action to "0" when the value equals one of the listed test names.
    private void clearIfTestUserExact(String value) {
        if (value.equalsIgnoreCase("john") || value.equalsIgnoreCase("John") || value.equalsIgnoreCase("johndoe")
                || value.equalsIgnoreCase("Johndoe") || value.equalsIgnoreCase("playstore")
                || value.equalsIgnoreCase("Playstore") || value.equalsIgnoreCase("playstorecnx")
                || value.equalsIgnoreCase("Playstorecnx") || value.equalsIgnoreCase("9000000004")) {
            SharedPreferences sharedPref = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("app_action", "0");
            editor.apply();
        }
    }

    public static String formatAmount(Number number) {
        long amount = number.longValue();
        DecimalFormat formatter = new DecimalFormat("#,##,###");
        return formatter.format(amount);
    }

    private void loadGames() {
        progressBar.setVisibility(View.VISIBLE);
        gameList.setVisibility(View.GONE);
        games = new ArrayList<>();
        gameAdapter = new GameAdapter(DataHome_golden.this, gameList, games);
        gameList.setAdapter(gameAdapter);
        JsonArrayRequest request = new JsonArrayRequest("https://sampleapp.example/api/game_name.php", response -> {
            progressBar.setVisibility(View.GONE);
            gameList.setVisibility(View.VISIBLE);
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject object = response.getJSONObject(i);
                    String timeFrom, timeTo;
                    String id = object.getString("id");
                    String game = object.getString("name1");
                    timeFrom = object.getString("from_time");
                    if (timeFrom == null || timeFrom.equalsIgnoreCase("null"))
                        timeFrom = "";
                    timeTo = object.getString("to_time");
                    if (timeTo == null || timeTo.equalsIgnoreCase("null"))
                        timeTo = "";
                    String resultAfter = "";
                    String openPanna = object.getString("open_pana");
                    String openDigit = object.getString("open_digit");
                    String closeDigit = object.getString("close_digit");
                    String closePanna = object.getString("close_pana");
                    if ((openPanna.isEmpty() && openDigit.isEmpty() && closeDigit.isEmpty() && closePanna.isEmpty())
                            || (openPanna.equalsIgnoreCase("null") && openDigit.equalsIgnoreCase("null")
                            && closeDigit.equalsIgnoreCase("null") && closePanna.equalsIgnoreCase("null"))) {
                        resultAfter = "***-**-***";
                    } else {
                        if (closeDigit.isEmpty() && closePanna.isEmpty()) {
                            if (openPanna.equalsIgnoreCase("null") || openPanna.isEmpty()) {
                                openPanna = "***";
                            }
                            if (openDigit == null || openDigit.equalsIgnoreCase("null") || openDigit.isEmpty()) {
                                openDigit = "*";
                            }
                            resultAfter = openPanna + "-" + openDigit + "*-***";
                        } else {
                            if (openPanna.equalsIgnoreCase("null") || openPanna.isEmpty()) {
                                openPanna = "***";
                            }
                            if (openDigit == null || openDigit.equalsIgnoreCase("null") || openDigit.isEmpty()) {
                                openDigit = "*";
                            }
                            if (closeDigit.equalsIgnoreCase("null") || closeDigit.isEmpty()) {
                                closeDigit = "*";
                            }
                            if (closePanna == null || closePanna.equalsIgnoreCase("null") || closePanna.isEmpty()) {
                                closePanna = "***";
                            }
                            resultAfter = openPanna + "-" + openDigit + closeDigit + "-" + closePanna;
                        }
                    }
                    String closeBid = object.getString("force_close");
                    String game_date = object.getString("game_date");
                    games.add(new GameItem(id, game, "", timeFrom, timeTo, resultAfter, closeBid, game_date));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
            gameList.setVisibility(View.VISIBLE);
            gameAdapter = new GameAdapter(DataHome_golden.this, gameList, games);
            gameList.setAdapter(gameAdapter);
            swipeRefresh.setRefreshing(false);
        }, error -> {
            swipeRefresh.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            gameList.setVisibility(View.GONE);
            if (!isFinishing() && !isDestroyed()) {
                Toast.makeText(DataHome_golden.this, "No Data Found.", Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new RetryPolicy() {
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            public int getCurrentTimeout() {
                return 50000;
            }

            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        RApplication_golden.requests(this).add(request);
    }

    private String todayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    private String currentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    public static String getWifiMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface netInt : interfaces) {
                if (netInt.getName().equalsIgnoreCase("wlan0")) {
                    byte[] mac = netInt.getHardwareAddress();
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                    if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                    return buf.toString();
                }
            }
        } catch (Exception ex) { }
        return "02:00:00:00:00:00";
    }

    private void setupMenuActions() {
        SharedPreferences sharedPref = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String appAction = sharedPref.getString("app_action", "0");
        if (appAction.equalsIgnoreCase("1")) {
            findViewById(R.id.kt_menu).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DataHome_golden.this, Profile_golden.class);
                    startActivity(intent);
                    CustomIntent.customType(DataHome_golden.this,"left-to-right");
                }
            });
            findViewById(R.id.kt_wallet).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DataHome_golden.this, Wallet_golden.class);
                    startActivity(intent);
                    CustomIntent.customType(DataHome_golden.this,"left-to-right");
                }
            });
            findViewById(R.id.kt_history).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DataHome_golden.this, History.class);
                    startActivity(intent);
                    CustomIntent.customType(DataHome_golden.this,"left-to-right");
                }
            });
            findViewById(R.id.kt_rate).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DataHome_golden.this, GameRate_golden.class);
                    startActivity(intent);
                    CustomIntent.customType(DataHome_golden.this,"left-to-right");
                }
            });
            findViewById(R.id.kt_add_money).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DataHome_golden.this, AMoney_golden.class);
                    startActivity(intent);
                    CustomIntent.customType(DataHome_golden.this,"left-to-right");
                }
            });
            findViewById(R.id.kt_withdraw_money).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date time1 = sdf.parse(todayDate() + " " + withdrawOpenTime);
                        Date time2 = sdf.parse(todayDate() + " " + withdrawCloseTime);
                        Date currentTime = sdf.parse(currentDateTime());
                        if (time1.before(currentTime) && time2.after(currentTime)) {
                            Intent intent = new Intent(DataHome_golden.this, WMoney_golden.class);
                            startActivity(intent);
                            CustomIntent.customType(DataHome_golden.this,"left-to-right");
                        } else {
                            Toast.makeText(DataHome_golden.this, "You can withdraw between " + formatWithdrawTime(withdrawOpenTime) + " to " + formatWithdrawTime(withdrawCloseTime), Toast.LENGTH_SHORT).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
            findViewById(R.id.kt_bank_detail).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DataHome_golden.this, Kyc.class);
                    intent.putExtra("type", "bank");
                    startActivity(intent);
                    CustomIntent.customType(DataHome_golden.this,"left-to-right");
                }
            });
            findViewById(R.id.kt_paytm).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DataHome_golden.this, Kyc.class);
                    intent.putExtra("type", "paytm");
                    startActivity(intent);
                    CustomIntent.customType(DataHome_golden.this,"left-to-right");
                }
            });
            findViewById(R.id.kt_phonepe).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DataHome_golden.this, Kyc.class);
                    intent.putExtra("type", "pnpe");
                    startActivity(intent);
                    CustomIntent.customType(DataHome_golden.this,"left-to-right");
                }
            });
            findViewById(R.id.kt_googlepay).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DataHome_golden.this, Kyc.class);
                    intent.putExtra("type", "gpay");
                    startActivity(intent);
                    CustomIntent.customType(DataHome_golden.this,"left-to-right");
                }
            });
            findViewById(R.id.kt_customer_care).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openWhatsApp();
                }
            });
            findViewById(R.id.kt_chat).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DataHome_golden.this, ChatPage_golden.class);
                    startActivity(intent);
                    CustomIntent.customType(DataHome_golden.this,"left-to-right");
                }
            });
            findViewById(R.id.kt_about).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DataHome_golden.this, CUs_golden.class);
                    startActivity(intent);
                    CustomIntent.customType(DataHome_golden.this,"left-to-right");
                }
            });
            findViewById(R.id.kt_notification).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DataHome_golden.this, Notification_golden.class);
                    startActivity(intent);
                    CustomIntent.customType(DataHome_golden.this,"left-to-right");
                }
            });
            findViewById(R.id.kt_notice_bord).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DataHome_golden.this, NoticeBorad_golden.class);
                    startActivity(intent);
                    CustomIntent.customType(DataHome_golden.this,"left-to-right");
                }
            });
            findViewById(R.id.kt_how_to_play).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(DataHome_golden.this, SData_golden.class);
                    intent.putExtra("title", "How To Play");
                    intent.putExtra("type", "hplay");
                    startActivity(intent);
                    CustomIntent.customType(DataHome_golden.this,"left-to-right");
                }
            });
            findViewById(R.id.kt_update_app).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openPlayStore();
                }
            });
            findViewById(R.id.kt_share).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, "Check out the App at: " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(intent, "Sharing via"));
                }
            });
            findViewById(R.id.kt_logout).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(DataHome_golden.this, R.style.AlertDialogTheme);
                    alert.setCancelable(false);
                    alert.setMessage("Are you sure you want to logout?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences sessionPre = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                            sessionPre.edit().clear().apply();
                            ExitActivity_golden.exitApp(DataHome_golden.this);
                        }
                    });
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    androidx.appcompat.app.AlertDialog alert1 = alert.create();
                    alert1.show();
                }
            });
            PackageInfo pinfo = null;
            try {
                pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e2) {
                e2.printStackTrace();
            }
            TextView version = findViewById(R.id.app_version);
            String versionText = "v" + pinfo.versionName;
            version.setText(versionText);
            SharedPreferences sharedPref1 = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
            userFullName = sharedPref1.getString("uFullName", "");
            userName = sharedPref1.getString("uUserName", "");
            userMobile = sharedPref1.getString("uMobile", "");
            userEmail = sharedPref1.getString("uEmail", "");
            if (userFullName.equalsIgnoreCase("null"))
                userFullName = "";
            if (userName.equalsIgnoreCase("null"))
                userName = "";
            if (userMobile.equalsIgnoreCase("null"))
                userMobile = "";
            if (userEmail.equalsIgnoreCase("null"))
                userEmail = "";
            TextView uFullName = findViewById(R.id.kt_full_name);
            TextView uMobile = findViewById(R.id.kt_user_mobile);
            TextView uEmail = findViewById(R.id.kt_user_email);
            TextView uUserName = findViewById(R.id.kt_user_name);
            uFullName.setText(userFullName);
            uMobile.setText(userMobile);
            uEmail.setText(userEmail);
            uUserName.setText(userName);
        } else if (appAction.equalsIgnoreCase("0")) {
            findViewById(R.id.kt_guess_update_app).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openPlayStore();
                }
            });
            findViewById(R.id.kt_guess_share).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, "Check out the App at: " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(intent, "Sharing via"));
                }
            });
            findViewById(R.id.kt_guess_logout).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(DataHome_golden.this, R.style.AlertDialogTheme);
                    alert.setCancelable(false);
                    alert.setMessage("Are you sure you want to logout?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences sessionPre = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                            sessionPre.edit().clear().apply();
                            ExitActivity_golden.exitApp(DataHome_golden.this);
                        }
                    });
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    androidx.appcompat.app.AlertDialog alert1 = alert.create();
                    alert1.show();
                }
            });
            PackageInfo pinfo = null;
            try {
                pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            TextView guestVersion = findViewById(R.id.app_version_guess);
            String versionText = "v" + pinfo.versionName;
            guestVersion.setText(versionText);
            SharedPreferences sharedPref1 = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
            userFullName = sharedPref1.getString("uFullName", "");
            userMobile = sharedPref1.getString("uMobile", "");
            if (userFullName.equalsIgnoreCase("null"))
                userFullName = "";
            if (userMobile.equalsIgnoreCase("null"))
                userMobile = "";
            TextView uFullName = findViewById(R.id.kt_full_name_guess);
            TextView uMobile = findViewById(R.id.kt_user_mobile_guess);
            uFullName.setText(userFullName);
            uMobile.setText(userMobile);
        }
    }

    private void loadOrganisation() {
        withdrawOpenTime = "";
        withdrawCloseTime = "";

        orgEmail = "";
        orgPhone = "";
        whatsappNumber = "";
        telegramLink = "";
        upiId = "";
        pointPrice = "";
        minBid = "";
        minWithdrawal = "";
        minDeposit = "";
        JsonArrayRequest request = new JsonArrayRequest("https://sampleapp.example/api/organisation.php",
                ordRes -> {
                    JSONObject jsonObject;
                    for (int i = 0; i < ordRes.length(); i++) {
                        try {
                            jsonObject = ordRes.getJSONObject(i);
                            orgEmail = jsonObject.getString("email");
                            orgPhone = jsonObject.getString("phone");
                            whatsappNumber = jsonObject.getString("whatsapp");
                            if (jsonObject.has("telegram")) {
                                telegramLink = jsonObject.getString("telegram");
                            }
                            pointPrice = jsonObject.getString("point_per_price");
                            minBid = jsonObject.getString("min_bid_point");
                            minWithdrawal = jsonObject.getString("min_withdrawal");
                            marketName1 = jsonObject.getString("market1");
                            marketName2 = jsonObject.getString("market2");
                            upiId = jsonObject.getString("upi");
                            if (upiId == null || upiId.equalsIgnoreCase("null"))
                                upiId = "";
                            phonePeId = jsonObject.getString("phonepe");
                            if (phonePeId == null || phonePeId.equalsIgnoreCase("null"))
                                phonePeId = "";
                            googlePayId = jsonObject.getString("gpay");
                            if (googlePayId == null || googlePayId.equalsIgnoreCase("null"))
                                googlePayId = "";
                            paytmId = jsonObject.getString("paytm");
                            if (paytmId == null || paytmId.equalsIgnoreCase("null"))
                                paytmId = "";

                            if (marketName1 == null || marketName1.equalsIgnoreCase("null"))
                                marketName1 = "";
                            if (marketName2 == null || marketName2.equalsIgnoreCase("null"))
                                marketName2 = "";
                            if (minWithdrawal == null || minWithdrawal.equalsIgnoreCase("null"))
                                minWithdrawal = "1000";
                            minDeposit = jsonObject.getString("min_deposit");
                            if (minDeposit == null || minDeposit.equalsIgnoreCase("null"))
                                minDeposit = "500";
                            if (minBid == null || minBid.equalsIgnoreCase("null"))
                                minBid = "10";
                            withdrawOpenTime = jsonObject.getString("wopen_time");
                            withdrawCloseTime = jsonObject.getString("wclose_time");
                            String mtkgame = "0";
                            if (jsonObject.has("matka_game")) {
                                mtkgame = jsonObject.getString("matka_game");
                            }
                            String strgame = "0";
                            if (jsonObject.has("starline_game")) {
                                strgame = jsonObject.getString("starline_game");
                            }
                            String gdgame = "0";
                            if (jsonObject.has("gd_game")) {
                                gdgame = jsonObject.getString("gd_game");
                            }
                            String rougame = "0";
                            if (jsonObject.has("roulette_game")) {
                                rougame = jsonObject.getString("roulette_game");
                            }
                            String sliderGame = "0";
                            if (jsonObject.has("slider")) {
                                sliderGame = jsonObject.getString("slider");
                            }
                            SharedPreferences sharedPref = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("email", orgEmail);
                            editor.putString("phone", orgPhone);
                            editor.putString("whatsapp", whatsappNumber);
                            editor.putString("upi", upiId);
                            editor.putString("phonepe", phonePeId);
                            editor.putString("gpay", googlePayId);
                            editor.putString("paytm", paytmId);
                            editor.putString("point_price", pointPrice);
                            editor.putString("point_minimum", minBid);
                            editor.putString("min_withdrawal", minWithdrawal);
                            editor.putString("min_deposit", minDeposit);
                            editor.putString("wotime", withdrawOpenTime);
                            editor.putString("wctime", withdrawCloseTime);
                            editor.putString("mtkgame", mtkgame);
                            editor.putString("strgame", strgame);
                            editor.putString("gdgame", gdgame);
                            editor.putString("rougame", rougame);
                            editor.putString("slider", sliderGame);
                            editor.apply();
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                    updateGameVisibility();
                }, ordError -> {
        });
        request.setRetryPolicy(new RetryPolicy() {
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            public int getCurrentTimeout() {
                return 50000;
            }

            public int getCurrentRetryCount() {
                return 50000;
            }
        });
        RApplication_golden.requests(this).add(request);
    }

    private Intent buildStoreIntent(String base) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", base, getPackageName())));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    private void setupDefaultSlider() {
        sliderLayout.removeAllSliders();
        HashMap<String, Integer> fileMaps = new HashMap();
        fileMaps.put("1", R.drawable.slide_default_1);
        fileMaps.put("2", R.drawable.slide_default_2);
        for (String name : fileMaps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(DataHome_golden.this);
            textSliderView.image(fileMaps.get(name)).setScaleType(BaseSliderView.ScaleType.Fit);
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", name);
            sliderLayout.addSlider(textSliderView);
        }
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(5000);
        sliderLayout.setVisibility(View.VISIBLE);
    }

    public void loadSliderImages() {
        sliderImages = new HashMap<String, String>();
        JsonArrayRequest request = new JsonArrayRequest("https://sampleapp.example/api/slider.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        JSONObject jsonObject;
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                jsonObject = response.getJSONObject(i);
                                sliderId = jsonObject.getString("id");
                                sliderImageUrl = jsonObject.getString("image");
                                sliderImageUrl = "https://sampleapp.example/back_end/upload/slider/" + sliderImageUrl.replace(" ", "%20");
                                sliderImages.put(sliderId, sliderImageUrl);
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                        sliderLayout.removeAllSliders();
                        for (String name : sliderImages.keySet()) {
                            TextSliderView textSliderView = new TextSliderView(DataHome_golden.this);
                            textSliderView.description("").image(sliderImages.get(name)).setScaleType(BaseSliderView.ScaleType.Fit);
                            textSliderView.bundle(new Bundle());
                            textSliderView.getBundle().putString("extra", name);
                            sliderLayout.addSlider(textSliderView);
                        }
                        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Stack);
                        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        sliderLayout.setCustomAnimation(new DescriptionAnimation());
                        sliderLayout.setDuration(5000);
                        sliderLayout.setVisibility(View.VISIBLE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sliderLayout.setVisibility(View.GONE);
                        setupDefaultSlider();
                    }
                });
        request.setRetryPolicy(new DefaultRetryPolicy(500000, 1, 1.0f));
        RApplication_golden.requests(DataHome_golden.this).add(request);
    }



    public void showNoticePopup(final String m_start, final String m_end, final String m_content) {
        PopupWindow popupWindow = new PopupWindow(DataHome_golden.this);
        final View view = View.inflate(DataHome_golden.this, R.layout.notice_popup, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(getColor(R.color.semi_transparent)));
        }
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        final TextView ns = view.findViewById(R.id.notice_start);
        final TextView ne = view.findViewById(R.id.notice_end);
        final TextView nc = view.findViewById(R.id.notice_content);
        ns.setText(formatDateTime(m_start));
        ne.setText(formatDateTime(m_end));
        nc.setText(m_content);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!DataHome_golden.this.isFinishing()) {
                            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                        }
                    }
                });
            }
        }, 100);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ExitActivity_golden.exitApp(DataHome_golden.this);
            }
        });
    }

    public void updateProfile(final String id, final String versionNo, final String macId, final String appId) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://sampleapp.example/api/update_profile.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return AppConfig.headers();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("id", id);
                map.put("app_id", appId);
                map.put("mac_id", macId);
                map.put("version_no", versionNo);
                return map;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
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
        RApplication_golden.requests(this).add(request);
    }

    public void loadUserDetails(final String userId) {
        JsonArrayRequest request = new JsonArrayRequest("https://sampleapp.example/api/customer.php?type=user_details&id=" + userId,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        swipeRefresh.setRefreshing(false);
                        try {
                            JSONObject jsonObject = response.getJSONObject(0);
                            String fullname = jsonObject.getString("fullname");
                            String username = jsonObject.getString("username");
                            String mobile = jsonObject.getString("mobile");
                            String email = jsonObject.getString("email");
                            String trash = jsonObject.getString("trash");
                            String paytm = jsonObject.getString("paytm");
                            String phonepe = jsonObject.getString("phonepe");
                            String googlepay = jsonObject.getString("googlepay");
                            String bankDetails = jsonObject.getString("bank_details");
                            String notifyMe = "";
                            if (jsonObject.has("trash")) {
                                if (!trash.equals("null") || !trash.equalsIgnoreCase("null")) {
                                    SharedPreferences sessionPre = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                                    sessionPre.edit().clear().apply();
                                    SharedPreferences orgPre = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
                                    orgPre.edit().clear().apply();
                                    SharedPreferences koPre = getSharedPreferences("KalOffData", Context.MODE_PRIVATE);
                                    koPre.edit().clear().apply();
                                    ExitActivity_golden.exitApp(getBaseContext());
                                }
                            }
                            if (jsonObject.has("suspend")) {
                                String suspendUser = jsonObject.getString("suspend");
                                if (!suspendUser.equals("0")) {
                                    SharedPreferences sessionPre = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                                    sessionPre.edit().clear().apply();
                                    SharedPreferences orgPre = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
                                    orgPre.edit().clear().apply();
                                    SharedPreferences koPre = getSharedPreferences("KalOffData", Context.MODE_PRIVATE);
                                    koPre.edit().clear().apply();
                                    ExitActivity_golden.exitApp(getBaseContext());
                                }
                            }
                            if (jsonObject.has("notify_me")) {
                                notifyMe = jsonObject.getString("notify_me");
                                String notifyTopic = "goldenadda";
                                if (notifyMe.equalsIgnoreCase("1"))
                                    FirebaseMessaging.getInstance().subscribeToTopic(notifyTopic);
                                else
                                    FirebaseMessaging.getInstance().unsubscribeFromTopic(notifyTopic);
                            }
                            SharedPreferences sharedPref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("uFullName", fullname);
                            editor.putString("uUserName", username);
                            editor.putString("uMobile", mobile);
                            editor.putString("uEmail", email);
                            editor.putString("uPaytm", paytm);
                            editor.putString("uPhonepe", phonepe);
                            editor.putString("uGooglePe", googlepay);
                            editor.putString("uBank", bankDetails);
                            editor.putString("uNotify", notifyMe);
                            editor.apply();
                            if (jsonObject.has("betting")) {
                                String betting = jsonObject.getString("betting");
                                if (betting.equalsIgnoreCase("0")) {
                                    SharedPreferences sharedPref1 = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor1 = sharedPref1.edit();
                                    editor1.putString("app_action", "0");
                                    editor1.apply();
                                }
                            }
                            refreshSessionState();
                        } catch (JSONException e2) {
                            checkAccountStatus(userId);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        checkAccountStatus(userId);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap();
                map.put("type", "user_details");
                map.put("id", userId);
                return map;
            }
        };
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentTimeout() {
                return 500000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
        });
        RApplication_golden.requests(this).add(request);
    }

    public void showUpdateDialog(String updateContent, final String mandatory, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DataHome_golden.this, R.style.AlertDialogTheme);
        builder.setTitle("Update Available")
                .setMessage(updateContent)
                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        if (mandatory.equals("1")) {
                            ExitActivity_golden.exitApp(DataHome_golden.this);
                        } else {
                            loadUserDetails(userId);
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }


    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            SharedPreferences sharedPref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            String lastMenu = "dashbord";
            editor.putString("lastmenu", lastMenu);
            editor.apply();
            finishAffinity();
            return;
        }
        this.backPressedOnce = true;
        String backMsg = "Press Back Again to Exit from " + getString(R.string.app_name);
        Toast.makeText(this, backMsg, Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        setContentView(R.layout.activity_data_home);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView appTitle = findViewById(R.id.apptitle);
        appTitle.setText(getString(R.string.app_title));
        appTitle.setSelected(true);
        userLayout = findViewById(R.id.kt_nav);
        loggedInLayout = findViewById(R.id.kt_games);
        sliderLayout = findViewById(R.id.slider);
        SharedPreferences sharedPref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId = sharedPref.getString("uId", "");
        String fullName = sharedPref.getString("uFullName", "");
        String userName = sharedPref.getString("uUserName", "");
        userMobile = sharedPref.getString("uMobile", "");
        userEmail = sharedPref.getString("uEmail", "");
        progressBar = findViewById(R.id.progress_bar_games);
        progressBar.setVisibility(View.GONE);
        swipeRefresh = findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        noInternetText = findViewById(R.id.no_internet_iag);
        games = new ArrayList<>();
        gameList = findViewById(R.id.game_list);
        layoutManager = new LinearLayoutManager(DataHome_golden.this, LinearLayoutManager.VERTICAL, false);
        gameList.setLayoutManager(layoutManager);
        gameList.setNestedScrollingEnabled(true);
        guestLayout = findViewById(R.id.kt_guess);
        ImageButton whatsBtn = findViewById(R.id.floating_action_button_whatsapp1);
        ImageButton whatsBtn1 = findViewById(R.id.floating_action_button_whatsapp2);
        ImageButton telBtn = findViewById(R.id.floating_action_button_telegram);
        ImageButton walletBtn = findViewById(R.id.floating_action_button_wallet);
        whatsBtn.bringToFront();
        starlineLayout = findViewById(R.id.kt_starline_game);
        galiLayout = findViewById(R.id.kt_gd_game);
        rouletteLayout = findViewById(R.id.kt_roulette_game);
        whatsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPreferences sharedPref = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
                whatsappNumber = sharedPref.getString("whatsapp", "");
                if (whatsappNumber != null && !whatsappNumber.equalsIgnoreCase("null")
                        && !whatsappNumber.isEmpty()) {
                    String cleanNumber = whatsappNumber.replaceAll("[-+.^:,]", "");
                    cleanNumber = cleanNumber.replaceAll(" ", "");
                    String message = "Hello Admin";
                    final String url = String.format("https://api.whatsapp.com/send?phone=%s&text=%s", cleanNumber, message);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
        whatsBtn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SharedPreferences sharedPref = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
                whatsappNumber = sharedPref.getString("whatsapp", "");
                if (whatsappNumber != null && !whatsappNumber.equalsIgnoreCase("null")
                        && !whatsappNumber.isEmpty()) {
                    String cleanNumber = whatsappNumber.replaceAll("[-+.^:,]", "");
                    cleanNumber = cleanNumber.replaceAll(" ", "");
                    String message = "Hello Admin";
                    final String url = String.format("https://api.whatsapp.com/send?phone=%s&text=%s", cleanNumber, message);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        });
        telBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (telegramLink != null && !telegramLink.equalsIgnoreCase("null") && !telegramLink.isEmpty()) {
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(telegramLink));
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                    }
                }
            }
        });
        walletBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(DataHome_golden.this, AMoney_golden.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade, R.anim.fade);
            }
        });
        starlineLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(DataHome_golden.this, StarlineGame_golden.class);
                intent.putExtra("type_key", "1");
                intent.putExtra("type_name", marketName1);
                startActivity(intent);
            }
        });
        galiLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(DataHome_golden.this, GaliDesawarGame_golden.class);
                startActivity(intent);
            }
        });
        rouletteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(DataHome_golden.this, RouletteWheel_golden.class);
                startActivity(intent);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!isConnected) {
                    noInternetText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    swipeRefresh.setRefreshing(false);
                    noInternetText.setVisibility(View.GONE);
                    gameList.setVisibility(View.VISIBLE);
                    checkAppVersion();
                }
            }
        });
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                isConnected = NetworkUtils.isNetworkAvailable(getBaseContext());
                if (!isConnected) {
                    noInternetText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    gameList.setVisibility(View.VISIBLE);
                    checkAppVersion();
                }
            }
        });
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                hideAllViews();
            }
        });
        AnimatedBottomBar bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnTabSelectListener(new AnimatedBottomBar.OnTabSelectListener() {
            @Override
            public void onTabSelected(int lastIndex, AnimatedBottomBar.Tab lastTab, int newIndex, AnimatedBottomBar.Tab newTab) {
                if (newTab.getId() == R.id.dashboard) {
                    SharedPreferences sharedPref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("lastmenu", "dashbord");
                    editor.apply();
                    findViewById(R.id.kt_home).setVisibility(View.VISIBLE);
                    findViewById(R.id.kt_guess_menu).setVisibility(View.GONE);
                    findViewById(R.id.kt_nav_menu).setVisibility(View.GONE);
                    CustomIntent.customType(DataHome_golden.this,"left-to-right");
                } else if (newTab.getId() == R.id.menu) {
                    SharedPreferences sharedPref = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("lastmenu", "menu");
                    editor.apply();
                    findViewById(R.id.kt_home).setVisibility(View.GONE);
                    findViewById(R.id.kt_guess_menu).setVisibility(View.GONE);
                    findViewById(R.id.kt_nav_menu).setVisibility(View.GONE);
                    SharedPreferences sharedPref1 = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
                    String appAction = sharedPref1.getString("app_action", "0");
                    if (appAction.equalsIgnoreCase("1")) {
                        findViewById(R.id.kt_nav_menu).setVisibility(View.VISIBLE);
                    } else if (appAction.equalsIgnoreCase("0")) {
                        findViewById(R.id.kt_guess_menu).setVisibility(View.VISIBLE);
                    }
                    setupMenuActions();
                    CustomIntent.customType(DataHome_golden.this,"right-to-left");
                }
            }

            @Override
            public void onTabReselected(int index, AnimatedBottomBar.Tab tab) {

            }
        });
        String lastMenu = sharedPref.getString("lastmenu", "");
        if (!lastMenu.isEmpty()) {
            if (lastMenu.equalsIgnoreCase("dashbord")) {
                bottomBar.selectTabById(R.id.dashboard, true);
            } else if (lastMenu.equalsIgnoreCase("menu")) {
                bottomBar.selectTabById(R.id.menu, true);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.home_menu, menu);
        final MenuItem walletItem = menu.findItem(R.id.item_wallet);
        View actionView = walletItem.getActionView();
        walletText = actionView.findViewById(R.id.wallet_text);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(walletItem);
            }
        });
        updateWalletText();
        optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_wallet) {
            Intent intent = new Intent(DataHome_golden.this, Wallet_golden.class);
            startActivity(intent);
        }
        if (item.getItemId() == R.id.item_share) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "Check out the App at: " + "https://play.google.com/store/apps/details?id=" + this.getPackageName());
            startActivity(Intent.createChooser(intent, "Sharing via"));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPref = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        String appAction = sharedPref.getString("app_action", "0");
        if (appAction.equalsIgnoreCase("1")) {
            try {
                if (android.provider.Settings.Global.getInt(getContentResolver(), android.provider.Settings.Global.AUTO_TIME) == 0) {
                    new AutoTimeWarning(DataHome_golden.this);
                }
            } catch (Settings.SettingNotFoundException e) {
            }
        }
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model + " " + osVersion;
        }
    }

    public String formatWithdrawTime(String time24) {
        SimpleDateFormat sdf24 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf12 = new SimpleDateFormat("hh:mm a");
        String time12 = null;
        try {
            time12 = sdf12.format(sdf24.parse(time24));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time12;
    }

    public void openPlayStore() {
        try {
            Intent intent = buildStoreIntent("market://details");
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = buildStoreIntent("https://play.google.com/store/apps/details");
            startActivity(intent);
        }
    }
}
