/*
 * Signs a user in through the session preferences, reads every activity the app's manifest
 * declares, and builds each one through Robolectric's full lifecycle with one shared set of
 * extras. Failures are collected instead of thrown, so one run reports every screen that could not
 * be loaded, cast or started. The count check guards against the manifest lookup returning too few
 * entries to mean anything.
 */
package com.dorritro.golden_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** Every screen the manifest declares is in the build and opens for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest {
    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        StubServer.fresh();
        // commit() writes synchronously, so the session is in place before the first screen reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", Context.MODE_PRIVATE).edit()
                .putString("uId", "1").putString("uFullName", "Asha Rao").putString("uMobile", "9876543210").commit();
        ActivityInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // the extras the screens are started with
        Intent extras = new Intent().putExtra("type", "bank").putExtra("mobile", "9876543210")
                .putExtra("gameId", "1").putExtra("gameTitle", "KALYAN").putExtra("gameMarket", "1")
                .putExtra("gameOpen", "10:00:00").putExtra("gameClose", "22:00:00").putExtra("gameTime", "10:00:00")
                .putExtra("typeId", "20").putExtra("typeTitle", "Single Digits")
                .putExtra("typeIcon", String.valueOf(com.results.golden.adda.R.drawable.single_digits));
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : declared) {
            try {
                // asSubclass throws ClassCastException for a declared class that is not an
                // Activity, and that lands in the failure list like any other error.
                Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
                // Each screen gets its own copy of the extras Intent, so extras one screen changes
                // do not carry over to the next.
                Robolectric.buildActivity(screen, new Intent(extras)).setup();
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
            }
        }
        assertTrue(declared.length > 40);
        // Comparing the list's string with an empty list's prints every failing screen and its
        // exception in one message.
        assertEquals("[]", failed.toString());
    }
}
