/*
 * Test helper that writes the shared preferences the wallet screens read for the signed-in user
 * "1". signIn stores the user id and full name in "teraSession". It then copies the server's org
 * settings into "orgDetails", storing wopen_time and wclose_time under wotime and wctime. edit
 * returns an editor for any named prefs file, and the caller must commit or apply it. Mode 0 is
 * Context.MODE_PRIVATE.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The prefs the wallet screens read, as the sign-in and DataHome_golden write them for user "1". */
final class WalletPrefs {
    private WalletPrefs() {
    }

    static void signIn(StubServer server) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("teraSession", 0).edit().putString("uId", "1")
                .putString("uFullName", "Asha Rao").apply();
        JSONObject org = server.state.getJSONObject("org");
        SharedPreferences.Editor orgDetails = app.getSharedPreferences("orgDetails", 0).edit();
        for (String key : new String[]{"whatsapp", "upi", "phonepe", "gpay", "paytm", "min_deposit", "min_withdrawal"}) {
            // JSONObject.getString throws if any of these keys is missing from the org object, so
            // signIn fails before a screen is built.
            orgDetails.putString(key, org.getString(key));
        }
        orgDetails.putString("wotime", org.getString("wopen_time")).putString("wctime", org.getString("wclose_time")).apply();
    }

    static SharedPreferences.Editor edit(String prefs) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(prefs, 0).edit();
    }
}
