/*
 * Drives the forgot-password screen through its user_id field and forgot_btn button against a
 * StubServer reset before each test. The local checks, a blank field and no network, show a toast
 * at once. Answers from the server need idling, or are read back as the next started intent: a
 * known mobile opens Verification_golden carrying the account's extras.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.idleUntil;
import static testing.Screens.nextStarted;

import android.content.Context;
import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class ForgotPwdTest {
    StubServer server;
    ForgotPwd_golden forgot;

    @Before
    public void setUp() throws Exception {
        // A fresh stub for each test, so server changes made by one test never reach another.
        server = StubServer.fresh();
        forgot = Robolectric.buildActivity(ForgotPwd_golden.class).setup().get();
    }

    private void submit(String user) {
        ((EditText) forgot.findViewById(R.id.user_id)).setText(user);
        forgot.findViewById(R.id.forgot_btn).performClick();
    }

    @Test
    public void blankFieldIsRefused() {
        // A field holding only spaces counts as blank, so the input is trimmed before it is
        // checked.
        submit("  ");
        assertEquals("Mobile no. Field is Blank.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTapSaysNoInternet() {
        // With no active network the screen must refuse before it sends anything.
        shadowOf((ConnectivityManager) forgot.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit("9876543210");
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void knownUserGoesToVerificationWithTheAccount() throws Exception {
        submit("9876543210");
        // nextStarted returns the intent this activity started, so its extras can be checked.
        Intent next = nextStarted();
        assertEquals(Verification_golden.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
        assertEquals("Asha Rao", next.getStringExtra("fullName"));
        assertEquals("9876543210", next.getStringExtra("mobile"));
        assertEquals("asha@mail.example", next.getStringExtra("email"));
        // The token handed on must be the auth the stub holds for user "1"; Verification_golden
        // later stores it as the request key.
        assertEquals(server.user("1").getString("auth"), next.getStringExtra("token"));
    }

    @Test
    public void unknownUserShowsServerMessage() {
        submit("9000000000");
        // The refusal comes from the server, so the test waits for the toast instead of asserting
        // at once as the local checks do.
        idleUntil(() -> "No account with this mobile no.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
