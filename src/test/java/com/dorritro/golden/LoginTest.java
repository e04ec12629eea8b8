/*
 * Fills the sign-in form and calls onLoginClick directly, against a stub server reset before each
 * test. The blank and offline checks answer with a toast at once. A server refusal needs idling
 * and leaves no session behind. A success writes the "teraSession" store and the AppConfig key,
 * then starts Launcher_golden. A second screen built over a saved session skips the form, and back
 * asks for confirmation.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idleUntil;
import static testing.Screens.nextScreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.results.golden.adda.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    StubServer server;
    Login_golden login;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        login = Robolectric.buildActivity(Login_golden.class).setup().get();
    }

    private void submit(String user, String password) {
        ((EditText) login.findViewById(R.id.user_id)).setText(user);
        ((EditText) login.findViewById(R.id.user_pwd)).setText(password);
        // A null view is passed, so the click handler must not use its argument.
        login.onLoginClick(null);
    }

    @Test
    public void blankFieldsAreRefused() {
        // Mobile is checked before password: a blank mobile is reported even when a password is
        // filled in.
        submit(" ", "x");
        assertEquals("Mobile no. Field is Blank.", ShadowToast.getTextOfLatestToast());
        submit("9876543210", "");
        assertEquals("Password Field is Blank.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTapSaysNoInternet() {
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit("9876543210", "secret1");
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedSessionGoesOnAndClosesTheForm() {
        // The session is written through the existing screen; the second screen built next finds
        // it at start-up.
        login.getSharedPreferences("teraSession", Context.MODE_PRIVATE).edit().putString("uId", "1").commit();
        Login_golden again = Robolectric.buildActivity(Login_golden.class).setup().get();
        assertEquals(Launcher_golden.class.getName(), nextScreen());
        // That screen also finishes itself, so back cannot return to the form.
        assertTrue(again.isFinishing());
    }

    @Test
    public void goodLoginStoresSessionAndKey() throws Exception {
        submit("9876543210", "secret1");
        // A success goes to the launcher, not the dashboard; the launcher then routes by the saved
        // session.
        assertEquals(Launcher_golden.class.getName(), nextScreen());
        SharedPreferences session = login.getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        // The id and full name from the server's answer are saved under uId and uFullName.
        assertEquals("1", session.getString("uId", ""));
        assertEquals("Asha Rao", session.getString("uFullName", ""));
        // the key that was sent as AUTHNEW is the one later requests send
        String sent = server.user("1").getString("auth");
        assertEquals(sent, AppConfig.headers().get("AUTHNEW"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        submit("9876543210", "wrong");
        idleUntil(() -> "Invalid user id or password.".equals(ShadowToast.getTextOfLatestToast()));
        // A failed sign-in must not leave a uId that would count as a session.
        assertEquals("", login.getSharedPreferences("teraSession", Context.MODE_PRIVATE).getString("uId", ""));
    }

    @Test
    public void backAsksBeforeExit() {
        // Back shows a confirmation dialog instead of closing the screen.
        login.onBackPressed();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Do you want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
