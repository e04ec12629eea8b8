/*
 * Opens Verification_golden with the account extras the forgot-password screen passes on. The code
 * sent to the user is read from the "SMS" log tag; the right code signs in with the passed token
 * and opens Launcher_golden. A blank code is refused locally, and a wrong code is refused by the
 * check, which needs idling, with no session saved.
 */
package com.dorritro.golden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Screens.idleUntil;
import static testing.Screens.nextScreen;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.results.golden.adda.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class VerificationTest {
    Verification_golden verification;

    @Before
    public void setUp() {
        // The log is cleared so that the first "SMS" entry belongs to this test's screen.
        ShadowLog.clear();
        Intent intent = new Intent().putExtra("id", "1").putExtra("fullName", "Asha Rao")
                .putExtra("userName", "9876543210").putExtra("mobile", "9876543210")
                .putExtra("email", "asha@mail.example").putExtra("token", "the-token");
        verification = Robolectric.buildActivity(Verification_golden.class, intent).setup().get();
    }

    /** The code the stand-in sign-in service "texted" to the number. */
    private String sentCode() {
        ShadowLog.LogItem sms = ShadowLog.getLogsForTag("SMS").get(0);
        assertTrue(sms.msg, sms.msg.startsWith("To +919876543210: "));
        // The first six characters after the prefix are the code. The prefix shows the mobile
        // extra sent with +91 prepended.
        return sms.msg.substring("To +919876543210: ".length(), "To +919876543210: ".length() + 6);
    }

    private void verify(String code) {
        ((EditText) verification.findViewById(R.id.otp_view)).setText(code);
        verification.findViewById(R.id.otpbttnverify).performClick();
    }

    @Test
    public void rightCodeSignsInWithTheToken() {
        verify(sentCode());
        assertEquals(Launcher_golden.class.getName(), nextScreen());
        assertEquals("1", verification.getSharedPreferences("teraSession", Context.MODE_PRIVATE).getString("uId", ""));
        // Sign-in stores the token it was given as the AUTHNEW key; it does not ask for a new one.
        assertEquals("the-token", AppConfig.headers().get("AUTHNEW"));
    }

    @Test
    public void wrongOrBlankCodeIsRefused() {
        String code = sentCode();
        verify("");
        assertEquals("Otp field is blank.", ShadowToast.getTextOfLatestToast());
        // This picks a six-digit code that is sure to differ from the one that was sent.
        verify(code.equals("000000") ? "111111" : "000000");
        idleUntil(() -> "Incorrect OTP.".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must leave no uId in the session store.
        assertEquals("", verification.getSharedPreferences("teraSession", Context.MODE_PRIVATE).getString("uId", ""));
    }
}
