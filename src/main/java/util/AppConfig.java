/*
 * Holds app-wide settings in static state. init must run once with any Context before putString or
 * headers, because both read the store field, which is null until init sets it. Keys written with
 * putString are read back by headers, so a key stored at sign-in goes out with every later
 * request.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings: the store of the auth key that the server accepted, the headers every
 * request sends with it, and the screens the launcher opens.
 */
public final class AppConfig {
    /**
     * The preference key that putString callers write and headers reads.
     */
    public static final String AUTH_KEY = "authKey";
    /**
     * Fully qualified activity class names kept as strings, so they can be changed at run time
     * without referencing the classes.
     */
    public static String signedOutScreen = "com.dorritro.golden.Login_golden";
    public static String signedInScreen = "com.dorritro.golden_lib.codapkga8_golden.DataHome_golden";

    private static SharedPreferences store;

    private AppConfig() {
    }

    public static void init(Context context) {
        // Uses the application context so the store does not hold on to a short-lived activity.
        store = context.getApplicationContext().getSharedPreferences("appConfig", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        store.edit().putString(key, value).apply();
    }

    /** The AUTHNEW header that Login_golden sends, with the key stored at sign-in. */
    public static Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        // An empty string is sent when no key has been stored yet; a new map is built on each
        // call, so callers may add to it.
        headers.put("AUTHNEW", store.getString(AUTH_KEY, ""));
        return headers;
    }
}
