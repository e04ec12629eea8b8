/*
 * Starts Launcher_golden under different stub "version" answers or a saved session, then checks
 * where it sends the user. The outcomes are Login_golden, DataHome_golden, an update dialog whose
 * negative button continues or exits, and a maintenance popup that exits when dismissed. The
 * screens that start are read through nextScreen. Dialogs and popups appear only after the server
 * answers, so those tests idle until they show.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idleUntil;
import static testing.Screens.nextScreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorritro.golden_lib.codapkga5_golden.ExitActivity_golden;
import com.dorritro.golden_lib.codapkga8_golden.DataHome_golden;
import com.results.golden.adda.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
    }

    @Test
    public void currentVersionGoesOnToLogin() {
        // With the stub's default version the launcher goes straight on to sign-in.
        Robolectric.buildActivity(Launcher_golden.class).setup();
        // This is the class named by AppConfig.signedOutScreen.
        assertEquals(Login_golden.class.getName(), nextScreen());
    }

    @Test
    public void signedInUserGoesOnToTheDashboard() {
        // A uId in the "teraSession" store marks the user as signed in. commit writes
        // synchronously, so the value is present before the launcher reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("teraSession", Context.MODE_PRIVATE).edit().putString("uId", "1").commit();
        Robolectric.buildActivity(Launcher_golden.class).setup();
        // This is the class named by AppConfig.signedInScreen.
        assertEquals(DataHome_golden.class.getName(), nextScreen());
    }

    @Test
    public void versionThatIsNotANumberGoesOnToLogin() throws Exception {
        // A version that does not parse as a number must not block start-up; the launcher falls
        // through to sign-in.
        server.state.getJSONObject("version").put("type", "1").put("version", "1.2.0");
        Robolectric.buildActivity(Launcher_golden.class).setup();
        assertEquals(Login_golden.class.getName(), nextScreen());
    }

    @Test
    public void newerVersionAsksToUpdate() throws Exception {
        // Type "1" with a higher version and mandatory "0" asks the user to update, but lets them
        // carry on.
        server.state.getJSONObject("version").put("type", "1").put("version", "9").put("mandatory", "0");
        Robolectric.buildActivity(Launcher_golden.class).setup();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is out.", shadowOf(dialog).getMessage().toString());
        // For an optional update, the negative button continues to sign-in.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(Login_golden.class.getName(), nextScreen());
    }

    @Test
    public void mandatoryUpdateLaterExits() throws Exception {
        // With mandatory "1" the same negative button leaves the app through ExitActivity_golden.
        server.state.getJSONObject("version").put("type", "1").put("version", "9").put("mandatory", "1");
        Robolectric.buildActivity(Launcher_golden.class).setup();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(ExitActivity_golden.class.getName(), nextScreen());
    }

    @Test
    public void maintenanceShowsDatesAndExitsOnDismiss() throws Exception {
        // Type "2" means maintenance. The popup has to re-format the stub's year-month-day,
        // 24-hour start time into a month name and a 12-hour clock with AM/PM.
        server.state.getJSONObject("version").put("type", "2").put("m_start", "2026-12-20 12:30:00");
        Robolectric.buildActivity(Launcher_golden.class).setup();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView start = popup.getContentView().findViewById(R.id.m_s_date);
        assertEquals("December 20, 2026, 12:30 PM", start.getText().toString());
        assertTrue(popup.isShowing());
        // Dismissing the popup itself, not a button, is what leads to the exit screen.
        popup.dismiss();
        assertEquals(ExitActivity_golden.class.getName(), nextScreen());
    }
}
