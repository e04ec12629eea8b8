/*
 * Fills the registration form with the same email every time and clicks reg_btn, against a stub
 * server reset before each test. The local checks run in a fixed order, and each one fails with
 * its own toast. A good form creates the account on the stub, signs it in and starts
 * Launcher_golden. A mobile that is already taken comes back as a server toast, and back or the
 * login link returns to Login_golden.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idleUntil;
import static testing.Screens.nextScreen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.results.golden.adda.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    StubServer server;
    Register_golden register;

    @Before
    public void setUp() throws Exception {
        server = StubServer.fresh();
        register = Robolectric.buildActivity(Register_golden.class).setup().get();
    }

    private void submit(String name, String mobile, String password) {
        ((EditText) register.findViewById(R.id.ed_name)).setText(name);
        ((EditText) register.findViewById(R.id.ed_mobile)).setText(mobile);
        ((EditText) register.findViewById(R.id.ed_email)).setText("ravi@mail.example");
        ((EditText) register.findViewById(R.id.ed_pwd)).setText(password);
        register.findViewById(R.id.reg_btn).performClick();
    }

    @Test
    public void formChecksComeInOrder() {
        // Each submit fixes the field that failed before it. This shows the order: name, blank
        // mobile, mobile format, then password.
        submit("", "9123456780", "pw");
        assertEquals("Fullname field is blank.", ShadowToast.getTextOfLatestToast());
        submit("Ravi", "", "pw");
        assertEquals("Mobile no. field is blank.", ShadowToast.getTextOfLatestToast());
        // A five-digit mobile is filled in but still refused as invalid.
        submit("Ravi", "91234", "pw");
        assertEquals("Invalid mobile.", ShadowToast.getTextOfLatestToast());
        submit("Ravi", "9123456780", "");
        assertEquals("Password field is blank.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineSubmitSaysNoInternet() {
        shadowOf((ConnectivityManager) register.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit("Ravi", "9123456780", "pw");
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodFormCreatesTheAccountAndSignsIn() throws Exception {
        ((EditText) register.findViewById(R.id.ed_uname)).setText("ravik");
        submit("Ravi Kumar", "9123456780", "pw123");
        assertEquals(Launcher_golden.class.getName(), nextScreen());
        // The new account is read back from the stub as user "2", and its session uses that id.
        assertEquals("2", register.getSharedPreferences("teraSession", Context.MODE_PRIVATE).getString("uId", ""));
        // The request key is the auth the stub gave the new account, so registering also signs the
        // user in.
        assertEquals(server.user("2").getString("auth"), AppConfig.headers().get("AUTHNEW"));
        // The password reaches the server exactly as it was typed.
        assertEquals("pw123", server.user("2").getString("password"));
        assertEquals("ravik", server.user("2").getString("username"));
    }

    @Test
    public void takenMobileShowsServerMessage() {
        // This mobile already belongs to the stub's existing user. The refusal comes from the
        // server, so the test idles until the toast shows.
        submit("Asha", "9876543210", "pw");
        idleUntil(() -> "This mobile no. is already registered.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backAndLoginLinkReturnToLogin() {
        // nextScreen reads the screen just started, so each route is checked on its own.
        register.onBackPressed();
        assertEquals(Login_golden.class.getName(), nextScreen());
        register.onLogin(null);
        assertEquals(Login_golden.class.getName(), nextScreen());
    }
}
